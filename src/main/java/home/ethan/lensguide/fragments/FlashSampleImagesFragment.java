/*
 * Sample image list for the current flash. It gives the base list the flash tag as search tags and
 * the flash name as simple tags, and reports how many images were browsed.
 */
package home.ethan.lensguide.fragments;

import android.os.Bundle;

import home.ethan.lensguide.FlashActivity;
import home.ethan.lensguide.beans.Flash;

import java.util.HashMap;

public class FlashSampleImagesFragment extends SampleImageListFragment
{
	public final static String FILTER_JSON = "filter_json";
	private static final String TAG = "FlashSampleImagesFragment";
	private Flash flash;
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        if(getFlash() == null) {
            return;
        }
        sendAnalyticsEvent("flash/sample_images", getAnalyticsFlashParam());
		// The options menu is enabled only when a flash loaded.
		setHasOptionsMenu(true);
    }

    @Override
    public void onStop()
    {
    	super.onStop();
    	HashMap<String, String> params = getAnalyticsFlashParam();
    	// noImagesShown is the inherited count of images shown. It is sent as text and zeroed
    	// after each stop, so each visible period reports only its own images.
    	params.put("no_images", "" + noImagesShown);
    	
    	sendAnalyticsEvent("flash/sample_images/browse", params);
    	
    	noImagesShown = 0; // reset counter
    }
    
    private Flash getFlash()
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
    
    private HashMap<String, String> getAnalyticsFlashParam()
    {
    	HashMap<String, String> params = new HashMap<String, String>();
    	params.put("flash", getFlash().getBrand().getName() + " " + getFlash().getName());
    	return params;
    }
    
	@Override
	protected String getSearchTags()
	{
		return getFlash().getTag();
	}

	@Override
	protected String getSimpleTags() 
	{
		return getFlash().getName();
	}
}
