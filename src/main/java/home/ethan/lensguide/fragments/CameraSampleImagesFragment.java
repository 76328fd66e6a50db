/*
 * Shows sample images for the camera loaded from the hosting CameraActivity. It supplies the
 * camera's tag and name as search terms to SampleImageListFragment. Analytics events are sent when
 * the page opens and on each stop, the stop event carrying how many images were shown.
 */
package home.ethan.lensguide.fragments;

import android.os.Bundle;

import home.ethan.lensguide.CameraActivity;
import home.ethan.lensguide.beans.Camera;

import java.util.HashMap;

public class CameraSampleImagesFragment extends SampleImageListFragment{
	public static final String FILTER_JSON = "filter_json";
    private static final String TAG = "CameraSampleImagesFragment";
    private Camera camera;
    @Override
    public void onCreate(Bundle savedInstanceState){
    	super.onCreate(savedInstanceState);
    	if(getCamera()==null){
    		return;
    	}
    	sendAnalyticsEvent("camera/sample_images",this.getAnalyticsCameraParam());
    	// The options menu is turned on only when a camera was loaded.
    	setHasOptionsMenu(true);
    }
    @Override
    public void onStop(){
    	super.onStop();
    	HashMap<String,String> param = getAnalyticsCameraParam();
    	// The count held in noImagesShown is sent as a string, and it is reset afterwards so each
    	// stop reports only images shown since the last one.
    	param.put("no_images", "" + this.noImagesShown);
    	sendAnalyticsEvent("camera/sample_images/browse", param);
    	noImagesShown=0;
    }
    
    /**
     * Caches the camera after the first load. If loading gives null, the activity is finished and
     * null is returned.
     */
    private Camera getCamera(){
    	if(camera!=null){
    		return camera;
    	}else{
    		camera = ((CameraActivity)getActivity()).loadCamera();
    		if(camera==null){
    			getActivity().finish();
    		}
    		return camera;
    	}
    }
    private HashMap<String,String> getAnalyticsCameraParam(){
		HashMap<String,String> param = new HashMap<String,String>();
		param.put("camera", getCamera().getBrand().getName()+" "+getCamera().getName());
		return param;
	}
	@Override
	protected String getSearchTags() {
		return getCamera().getTag();
	}
	@Override
	protected String getSimpleTags() {
		return getCamera().getName();
	}
}
