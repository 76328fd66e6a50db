// Stand-in for Amazon Mobile Associates' com.amazon.device.associates.ServiceStatusResponse (not served).
package com.amazon.device.associates;

public class ServiceStatusResponse
{
}
