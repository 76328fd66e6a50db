/*
 * Price shopping screen for one flash, supplying the base shopping fragment with the product name,
 * brand and click event through overridden hooks. The cached flash lookup and analytics parameter
 * repeat those of FlashBaseFragment, since this class extends PriceShoppingFragment instead.
 */
package home.ethan.lensguide.fragments;

import android.os.Bundle;

import home.ethan.lensguide.FlashActivity;
import home.ethan.lensguide.beans.Flash;

import java.util.HashMap;

public class FlashPriceShoppingFragment extends PriceShoppingFragment
{
	private static final String TAG = "FlashPriceShoppingFragment";
	private Flash flash;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{	
        super.onCreate(savedInstanceState);
        
        // Stops before analytics when no flash loaded; getFlash has already asked the activity to
        // finish.
        if(getFlash() == null) {
            return;
        }
        sendAnalyticsEvent("flash/shop", getAnalyticsFlashParam());
    }
	
	protected Flash getFlash()
	{
		if(flash != null) {
			return flash;
		} else {
			flash = ((FlashActivity) getActivity()).loadFlash();
			if(flash == null) {
				getActivity().finish();
			}
			return flash;
		}
	}
	
	protected HashMap<String, String> getAnalyticsFlashParam()
	{
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("flash", getFlash().getBrand().getName() + " " + getFlash().getName());
		return params;
	}
	
	@Override
	protected void sendShopClickEvent()
	{
		sendAnalyticsEvent("flash/shop/click", getAnalyticsFlashParam());
	}

	@Override
	protected String getProductName()
	{
		return getFlash().getName();
	}
	
	@Override
	protected String getProductBrand()
	{
		return getFlash().getBrand().getName();
	}
}
