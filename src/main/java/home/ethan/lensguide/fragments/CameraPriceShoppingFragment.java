/*
 * Gives PriceShoppingFragment the camera's name and brand as the product to shop for, and sends
 * camera analytics events for opening the page and for shop clicks. The camera is loaded once from
 * the hosting CameraActivity and cached.
 */
package home.ethan.lensguide.fragments;

import android.os.Bundle;

import home.ethan.lensguide.CameraActivity;
import home.ethan.lensguide.beans.Camera;

import java.util.HashMap;

public class CameraPriceShoppingFragment extends PriceShoppingFragment {
	private static final String TAG = "CameraPriceShoppingFragment";
	private Camera camera;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// With no camera the activity is already finishing, so no analytics event is sent.
		if(getCamera()==null){
			return;
		}
		sendAnalyticsEvent("camera/shop", this.getAnalyticsCameraParam());
	}
	/**
	 * Loads and caches the camera. If loading gives null, the activity is finished and null is
	 * returned, and callers other than onCreate use the result without a null check.
	 */
	protected Camera getCamera(){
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
	
	protected HashMap<String,String> getAnalyticsCameraParam(){
		HashMap<String,String> param = new HashMap<String,String>();
		// A camera named "X100" with brand "Fuji" gives the value "Fuji X100".
		param.put("camera", getCamera().getBrand().getName()+" "+getCamera().getName());
		return param;
	}
	@Override
	protected void sendShopClickEvent() {
		sendAnalyticsEvent("camera/shop/click", this.getAnalyticsCameraParam());
	}
	@Override
	protected String getProductName() {
		return getCamera().getName();
	}
	@Override
	protected String getProductBrand() {
		return getCamera().getBrand().getName();
	}
}
