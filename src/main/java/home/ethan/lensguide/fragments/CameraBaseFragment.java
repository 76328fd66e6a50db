/*
 * Base for fragments hosted by a CameraActivity that need the camera being shown. It fetches the
 * camera once from the activity, caches it, and turns it into an analytics parameter.
 */
package home.ethan.lensguide.fragments;

import android.os.Bundle;

import home.ethan.lensguide.CameraActivity;
import home.ethan.lensguide.beans.Camera;

import java.util.HashMap;

public class CameraBaseFragment extends BaseFragment {
    private static final String TAG = "CameraBaseFragment";
    private Camera camera;

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
    }

    /**
     * Returns the cached camera, or else asks the host, which must be a CameraActivity, to load
     * it. When the load yields null the activity is finished and null is returned; since nothing
     * is cached in that case, a later call tries again.
     */
    protected Camera getCamera() {
        if(this.camera != null) {
            return this.camera;
        }else {
            this.camera = ((CameraActivity) getActivity()).loadCamera();
            if(this.camera == null) {
               getActivity().finish();
            }
            return this.camera;
        }
    }

    protected HashMap<String, String> getAnalyticsCameraParam() {
        HashMap<String, String> params = new HashMap<String, String>();
        // The value joins the brand name and the camera name with a space, so brand "X" and name
        // "Y" give "X Y".
        params.put("camera", getCamera().getBrand().getName() + " " + getCamera().getName());
        return params;
    }

}
