// Stand-in for Amazon Mobile Associates' com.amazon.device.associates.SearchByIdResponse (not served).
package com.amazon.device.associates;

public class SearchByIdResponse
{
}
