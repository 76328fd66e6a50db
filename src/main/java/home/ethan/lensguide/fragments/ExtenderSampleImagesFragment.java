/*
 * Extender version of the sample image list. It supplies the extender's tag as the search tags and
 * its name as the simple tags, and tags its analytics with the extender's brand and name. On
 * creation it logs a view event and enables the options menu; on stop it reports how many images
 * were shown.
 */
package home.ethan.lensguide.fragments;

import android.os.Bundle;

import home.ethan.lensguide.ExtenderActivity;
import home.ethan.lensguide.beans.Extender;

import java.util.HashMap;

public class ExtenderSampleImagesFragment extends SampleImageListFragment {
	private static final String TAG = "ExtenderSampleImagesFragment";
	private Extender extender;
	public static final String FILTER_JSON = "filter_json";
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getExtender() == null)
            return;
        // The parameter key is "extender".
        sendAnalyticsEvent("extender/sample_images", getAnalyticsExtenderParam());
        // Reached only when an extender exists, so the menu appears only then.
        setHasOptionsMenu(true);
    }
    
    @Override
    public void onStop() {
    	super.onStop();
    	HashMap<String,String> params = getAnalyticsExtenderParam();
    	params.put("no_images", ""+noImagesShown);
    	sendAnalyticsEvent("extender/sample_images/browse", params);
    	// The inherited counter is reset after reporting, so each visible period counts from zero.
    	// For example, 12 images shown before a stop are sent as "12", and the next report starts
    	// again at 0.
    	noImagesShown = 0;
    }
    
    private Extender getExtender(){
		if(extender!=null)
			return extender;
		else {
			extender = ((ExtenderActivity)getActivity()).loadExtender();
			if(extender == null)
				getActivity().finish();
			return extender;
		}
	}
    
    private HashMap<String, String> getAnalyticsExtenderParam() {
		HashMap<String,String> params = new HashMap<String,String>();
        params.put("extender", getExtender().getBrand().getName() + " " + getExtender().getName());
        return params;
	}

	@Override
	protected String getSearchTags() {
		return getExtender().getTag();
	}

	@Override
	protected String getSimpleTags() {
		return getExtender().getName();
	}
}
