// Stand-in for Amazon Mobile Associates' com.amazon.device.associates.ShoppingListener (not served).
package com.amazon.device.associates;

public interface ShoppingListener
{
    void onServiceStatusResponse(ServiceStatusResponse response);

    void onPurchaseResponse(PurchaseResponse response);

    void onReceiptsResponse(ReceiptsResponse response);

    void onSearchResponse(SearchResponse response);

    void onSearchByIdResponse(SearchByIdResponse response);
}
