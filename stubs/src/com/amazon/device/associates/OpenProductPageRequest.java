// Stand-in for Amazon Mobile Associates' com.amazon.device.associates.OpenProductPageRequest
// (not served).
package com.amazon.device.associates;

public class OpenProductPageRequest
{
    final String asin;

    public OpenProductPageRequest(String asin)
    {
        this.asin = asin;
    }
}
