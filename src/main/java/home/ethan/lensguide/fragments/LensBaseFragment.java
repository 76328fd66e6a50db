/*
 * Base for lens screens: loads the lens from the hosting LensActivity on first use, caches it, and
 * builds the lens analytics parameter from it.
 */
package home.ethan.lensguide.fragments;

import android.os.Bundle;

import home.ethan.lensguide.LensActivity;
import home.ethan.lensguide.beans.Lens;

import java.util.HashMap;

public class LensBaseFragment extends BaseFragment {
	
	private static final String TAG = LensBaseFragment.class.getSimpleName();
	
	private Lens lens;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
	}
	
	/**
	 * If loadLens returns null, the activity is finished and null is returned, so the next call
	 * tries to load again; callers such as getAnalyticsLensParam must not run in that case.
	 */
	protected Lens getLens() {
		if (lens != null) {
			return lens;
		} else {
			lens = ((LensActivity)getActivity()).loadLens();
			if (lens == null) {
				getActivity().finish();
			}
			return lens;
		}
	}
	
	protected HashMap<String, String> getAnalyticsLensParam() {
		HashMap<String, String> params = new HashMap<String, String>();
		// Key "lens" holds brand and name joined by one space, for example "X Y".
		params.put("lens", getLens().getBrand().getName() + " " + getLens().getName());
		return params;
	}

}
