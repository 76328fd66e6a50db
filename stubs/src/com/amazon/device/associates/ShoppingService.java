// Stand-in for Amazon Mobile Associates' com.amazon.device.associates.ShoppingService (not served).
package com.amazon.device.associates;

public interface ShoppingService
{
    void setListener(ShoppingListener listener);
}
