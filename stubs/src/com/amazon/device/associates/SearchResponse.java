// Stand-in for Amazon Mobile Associates' com.amazon.device.associates.SearchResponse (not served).
package com.amazon.device.associates;

public class SearchResponse
{
}
