/*
 * Base for extender screens. It fetches the extender from the hosting ExtenderActivity on first
 * use and caches it, finishing the host and returning null when none loads. It also builds the
 * analytics parameter that names the extender by brand and name.
 */
package home.ethan.lensguide.fragments;

import android.os.Bundle;

import home.ethan.lensguide.ExtenderActivity;
import home.ethan.lensguide.beans.Extender;

import java.util.HashMap;

public class ExtenderBaseFragment extends BaseFragment {
	private static final String TAG = "ExtenderBaseFragment";
	
	private Extender extender;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
	protected Extender getExtender(){
		if(extender!=null)
			return extender;
		else {
			// The host must be an ExtenderActivity, or this cast fails.
			extender = ((ExtenderActivity)getActivity()).loadExtender();
			if(extender == null)
				getActivity().finish();
			return extender;
		}
	}
	
	protected HashMap<String, String> getAnalyticsExtenderParam() {
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("extender", getExtender().getBrand().getName() + " " + getExtender().getName());
        return params;
    }
}
