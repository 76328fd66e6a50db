// Stand-in for Amazon Mobile Associates' com.amazon.device.associates.LinkService (not served).
package com.amazon.device.associates;

public interface LinkService
{
    void openRetailPage(OpenProductPageRequest request);
}
