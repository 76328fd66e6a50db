// Stand-in for Amazon Mobile Associates' com.amazon.device.associates.PurchaseResponse (not served).
package com.amazon.device.associates;

public class PurchaseResponse
{
}
