/*
 * Forwards every shopping-service callback to whichever listener was last set with
 * setLocalListener. This lets one process-wide listener stay registered while screens come and go.
 * Each callback is dropped when no local listener is set. The instance is created eagerly in a
 * static field, so getInstance needs no locking.
 */
package home.ethan.lensguide.amazon;

import android.content.Context;

import com.amazon.device.associates.PurchaseResponse;
import com.amazon.device.associates.ReceiptsResponse;
import com.amazon.device.associates.SearchByIdResponse;
import com.amazon.device.associates.SearchResponse;
import com.amazon.device.associates.ServiceStatusResponse;
import com.amazon.device.associates.ShoppingListener;

/**
 * The one listener registered with the shopping service; it passes each answer on to the
 * listener of the screen in front, when there is one.
 */
public class GlobalShoppingListener implements ShoppingListener
{
    private static final GlobalShoppingListener instance = new GlobalShoppingListener();

    private Context context;

    /**
     * While non-null, this receives every one of the five answers; null turns all five callbacks
     * into no-ops.
     */
    private ShoppingListener localListener;

    private GlobalShoppingListener()
    {
    }

    public static GlobalShoppingListener getInstance()
    {
        return instance;
    }

    public void setContext(Context context)
    {
        this.context = context;
    }

    /**
     * This replaces the listener rather than adding one, so only one screen receives answers at a
     * time; passing null stops forwarding.
     */
    public void setLocalListener(ShoppingListener listener)
    {
        localListener = listener;
    }

    @Override
    public void onServiceStatusResponse(ServiceStatusResponse response)
    {
        // Answers can arrive while no screen has registered, so each callback checks for null
        // before forwarding.
        if (localListener != null)
        {
            localListener.onServiceStatusResponse(response);
        }
    }

    @Override
    public void onPurchaseResponse(PurchaseResponse response)
    {
        if (localListener != null)
        {
            localListener.onPurchaseResponse(response);
        }
    }

    @Override
    public void onReceiptsResponse(ReceiptsResponse response)
    {
        if (localListener != null)
        {
            localListener.onReceiptsResponse(response);
        }
    }

    @Override
    public void onSearchResponse(SearchResponse response)
    {
        if (localListener != null)
        {
            localListener.onSearchResponse(response);
        }
    }

    @Override
    public void onSearchByIdResponse(SearchByIdResponse response)
    {
        if (localListener != null)
        {
            localListener.onSearchByIdResponse(response);
        }
    }
}
