/*
 * Base class for flash screens. getFlash loads the flash from the host FlashActivity on first use
 * and caches it; if none loads, it finishes the activity and returns null, so subclasses check for
 * null. getAnalyticsFlashParam builds the "flash" brand-and-name parameter.
 */
package home.ethan.lensguide.fragments;

import android.os.Bundle;

import home.ethan.lensguide.FlashActivity;
import home.ethan.lensguide.beans.Flash;

import java.util.HashMap;

public class FlashBaseFragment extends BaseFragment
{
	private static final String TAG = "FlashBaseFragment";
	private Flash flash;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{	
        super.onCreate(savedInstanceState);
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
}
