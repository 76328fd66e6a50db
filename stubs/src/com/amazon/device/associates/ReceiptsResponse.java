// Stand-in for Amazon Mobile Associates' com.amazon.device.associates.ReceiptsResponse (not served).
package com.amazon.device.associates;

public class ReceiptsResponse
{
}
