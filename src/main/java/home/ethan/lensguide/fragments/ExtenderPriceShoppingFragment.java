/*
 * Extender version of the price shopping screen. It supplies the product name and brand that the
 * parent shopping fragment uses, and logs a view event on creation and an event for each shop
 * click, both tagged with the extender's brand and name. The extender is looked up from the
 * hosting ExtenderActivity on first use and cached, and the host is finished when none loads.
 */
package home.ethan.lensguide.fragments;

import android.os.Bundle;

import home.ethan.lensguide.ExtenderActivity;
import home.ethan.lensguide.beans.Extender;

import java.util.HashMap;

public class ExtenderPriceShoppingFragment extends PriceShoppingFragment {
	private static final String TAG = "ExtenderPriceShoppingFragment";
	
	private Extender extender;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an extender the host is already finishing, and nothing more is done.
        if(getExtender() == null)
            return;
        sendAnalyticsEvent("extender/shop", getAnalyticsExtenderParam());
    }
	
	protected Extender getExtender(){
		if(extender!=null)
			return extender;
		else {
			extender = ((ExtenderActivity)getActivity()).loadExtender();
			if(extender == null)
				getActivity().finish();
			return extender;
		}
	}
	
	protected HashMap<String, String> getAnalyticsExtenderParam() {
		// A new map is built on each call, so callers can add keys without affecting other events.
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("extender", getExtender().getBrand().getName() + " " + getExtender().getName());
        return params;
	}

	@Override
	protected void sendShopClickEvent() {
		sendAnalyticsEvent("extender/shop/click", getAnalyticsExtenderParam());
	}

	@Override
	protected String getProductName() {
		return getExtender().getName();
	}

	@Override
	protected String getProductBrand() {
		return getExtender().getBrand().getName();
	}
}
