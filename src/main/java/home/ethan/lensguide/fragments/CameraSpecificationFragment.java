/*
 * Shows one camera's specifications as a table with its image and name, plus buttons that open the
 * brand's page and add the camera to or remove it from the gear and wish lists. It also lets the
 * user place a second camera's specifications beside it for comparison. onCreate loads the
 * similar-camera list and the localized spinner labels, and onCreateView fills the page through
 * processCameraSpecification and then builds the comparison spinner. Choosing a spinner entry
 * removes the compared block, opens a picker dialog, or inflates a second block through the same
 * processCameraSpecification. A camera picked in the dialog is appended to similarCameras, and the
 * spinner is rebuilt with that camera selected.
 */
package home.ethan.lensguide.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;

import home.ethan.lensguide.CameraActivity;
import home.ethan.lensguide.R;
import home.ethan.lensguide.WebViewActivity;
import home.ethan.lensguide.analytics.FlurryAnalytics;
import home.ethan.lensguide.analytics.FlurryEvent;
import home.ethan.lensguide.beans.Camera;
import home.ethan.lensguide.beans.GearItem;
import home.ethan.lensguide.beans.WishListItem;
import home.ethan.lensguide.network.VolleyIt;
import home.ethan.lensguide.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class CameraSpecificationFragment extends CameraBaseFragment {
	private static final String TAG = "CameraSpecificationFragment";
	/**
	 * Cameras offered in the comparison spinner, in list order. They are loaded in onCreate, grow
	 * with each camera picked from the dialog, and are excluded from the picker's list.
	 */
	private List<Camera> similarCameras;
	private LayoutInflater inflater;
	private LinearLayout mainLayout;
	private Spinner cameraComparison;
	/**
	 * Holds only the most recently added comparison block, which is the one view that
	 * removeComparedCamera takes out of mainLayout.
	 */
	private View comparedView;
	private static final String NONE = "None";
	/**
	 * Starts as the English default and is replaced in onCreate by the localized string. The
	 * spinner listener spots the special entries by comparing text with these two fields, so the
	 * labels added and the labels checked must come from the same fields.
	 */
	private String none = NONE;
	private static final String OTHER = "Pick another camera ...";
	private String other = OTHER;
	/**
	 * Maps each "brand name" spinner label to a camera id so a selection can be turned back into a
	 * camera. Entries are added on every rebuild and never removed, so two cameras with the same
	 * label resolve to the one put last.
	 */
	private HashMap<String,Long> similarCamerasMatch = new HashMap<String,Long>();
	private View root;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// With no camera, neither the similar list nor the localized labels are loaded.
		if(getCamera()==null){
			return;
		}
		loadSimilarCameras();
		sendAnalyticsEvent("camera/speicification", getAnalyticsCameraParam());
		
		none = getActivity().getString(R.string.none);
		other = getActivity().getString(R.string.pick_another_camera);
    }
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	final Camera camera = getCamera();
    	
        this.inflater = inflater;
        root = inflater.inflate(R.layout.camera_specification, container, false);
        mainLayout = (LinearLayout)root.findViewById(R.id.camera_specification_fragment_main);
        
        processCameraSpecification(root, camera, false);
        // Starts on entry 0, the none label, so no comparison is shown at first.
        setupComparedCameras(0);
        
        return root;
    }
    
    /**
     * Fills a specification block inside root for the given camera. It serves both the main page
     * and the compared block, so both layouts must contain the same view ids. When addLink is
     * true, the explore-more button is shown and opens that camera's own page; only
     * addComparedCamera passes true.
     */
    private void processCameraSpecification(View root, final Camera camera, boolean addLink){
    	NetworkImageView cameraImage = (NetworkImageView)root.findViewById(R.id.camera_image_full);
        VolleyIt.loadImage(getActivity(), cameraImage, camera.getImage_url(), 0);
        
    	TextView cameraName = (TextView)root.findViewById(R.id.camera_name);
        cameraName.setText(camera.getName());
        
        TableLayout tableLayout = (TableLayout)root.findViewById(R.id.camera_specifications);
        //LinkedHashMap - keep keySet to preserve the order while iterating over the keys
        HashMap<String, String> cameraSpecifications = new LinkedHashMap<String, String>();
        // Insertion order sets the row order in the table.
        cameraSpecifications.put(getSherlockActivity().getString(R.string.brand),camera.getBrand().getName());
        cameraSpecifications.put(getSherlockActivity().getString(R.string.body_type),camera.getBody_type().getName());
        // Body material and viewfinder are left out when null or empty. Other raw values are
        // dropped only when null, through getTableRow. Composed values such as pixels with a unit
        // suffix are never null, so they always get a row.
        if(!TextUtils.isEmpty(camera.getBody_material())){
        	cameraSpecifications.put(getSherlockActivity().getString(R.string.body_material),camera.getBody_material());
        }
        cameraSpecifications.put(getSherlockActivity().getString(R.string.sensor_size), camera.getSensor_size().getName());
        cameraSpecifications.put(getSherlockActivity().getString(R.string.sensor_effective_pixel), camera.getSensor_pixel() + " megapixels");
        cameraSpecifications.put(getSherlockActivity().getString(R.string.iso), camera.getIsoRange());
        cameraSpecifications.put(getSherlockActivity().getString(R.string.iso_boost), camera.getIsoBoostRange());
        cameraSpecifications.put(getSherlockActivity().getString(R.string.lcd_screen), camera.getLcd());
        cameraSpecifications.put(getSherlockActivity().getString(R.string.auto_focus), camera.getAutofocus());
        if(!TextUtils.isEmpty(camera.getViewfinder())){
            cameraSpecifications.put(getSherlockActivity().getString(R.string.viewfinder), camera.getViewfinder());
        }
        cameraSpecifications.put(getSherlockActivity().getString(R.string.video_type), camera.getVideo_format());
        cameraSpecifications.put(getSherlockActivity().getString(R.string.video_resolution), camera.getVideo_resolution());
        cameraSpecifications.put(getSherlockActivity().getString(R.string.processors), camera.getProcessor());
        cameraSpecifications.put(getSherlockActivity().getString(R.string.continuous_drive), camera.getContinuous_drive() + " fps");
        cameraSpecifications.put(getSherlockActivity().getString(R.string.weather_seal), camera.getSeal());
        cameraSpecifications.put(getSherlockActivity().getString(R.string.storage), camera.getStorage());
        // For example, a flash sync speed of 250 shows as "1/250 sec".
        cameraSpecifications.put(getSherlockActivity().getString(R.string.flash_sync_speed), "1/" + camera.getFlash_sync_speed() + " sec");
        cameraSpecifications.put(getSherlockActivity().getString(R.string.shutter_speed), camera.getShutterSpeedRange());
        cameraSpecifications.put(getSherlockActivity().getString(R.string.weight), camera.getFullWeight());
        
        Iterator<String> iter = cameraSpecifications.keySet().iterator();
        
        while (iter.hasNext()) {
            String key = iter.next();
            //skip nodes with null values
            TableRow newRow = getTableRow(inflater,key,cameraSpecifications.get(key));
            if(newRow!=null)
            	tableLayout.addView(newRow);
        }
        
        if(addLink){
        	Button link = (Button)root.findViewById(R.id.explore_more);
        	link.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("camera", camera.getId());
					intent.setClass(getActivity(), CameraActivity.class);
					startActivity(intent);
				}
			});
        	link.setVisibility(View.VISIBLE);
        }
        
        Button originalSite = (Button)root.findViewById(R.id.original_site);
        originalSite.setText(getActivity().getString(R.string.original_site, camera.getBrand().getName()));
        originalSite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
            	intent.putExtra("url", camera.getOriginal_url());
            	intent.setClass(getActivity(), WebViewActivity.class);
            	startActivity(intent);
			}
		});
        
        final Button gearList = (Button)root.findViewById(R.id.gear_list_button);
        // Each list button keeps its state in its label. It is set to the remove text when a
        // stored item exists, otherwise the layout's text stays, and every click reads the label
        // to decide what to do.
        if(GearItem.find_by_camera_id(getActivity(), camera.getId())!=null){
        	gearList.setText(getActivity().getString(R.string.remove_from_gears));
        }
        gearList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the label equals the add string, the camera is saved. Otherwise any stored
				// item is deleted. Either way the label flips, so the next click does the
				// opposite.
				if(gearList.getText().equals(getActivity().getString(R.string.add_to_gears))){
					GearItem newItem = new GearItem(camera);
					newItem.save(getActivity());
					Toast.makeText(getActivity(), R.string.add_to_gears, Toast.LENGTH_SHORT).show();
					gearList.setText(getActivity().getString(R.string.remove_from_gears));
					FlurryAnalytics.logEvent(FlurryEvent.createEvent(getActivity(), "main/my_gear/add").addParameters("camera", camera.getBrand() + " " + camera.getName()));
					
				} else {
					// The item is looked up by camera id at click time, so one saved by an earlier
					// click in this same view is found.
					GearItem item = GearItem.find_by_camera_id(getActivity(), camera.getId());
					if(item!=null){
						item.delete(getActivity());
					}
					Toast.makeText(getActivity(), R.string.remove_from_gears, Toast.LENGTH_SHORT).show();
					
					gearList.setText(getActivity().getString(R.string.add_to_gears));
					FlurryAnalytics.logEvent(FlurryEvent.createEvent(getActivity(), "main/my_gear/remove").addParameters("camera", camera.getBrand() + " " + camera.getName()));
				}
			}
		});
        
        final Button wishList = (Button)root.findViewById(R.id.wish_list_button);
        if(WishListItem.find_by_camera_id(getActivity(), camera.getId())!=null){
        	wishList.setText(getActivity().getString(R.string.remove_from_wish_list));
        }
        wishList.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same label-driven toggle as the gear list, applied to the wish list.
				if(wishList.getText().equals(getActivity().getString(R.string.add_to_wish_list))){
					WishListItem newItem = new WishListItem(camera);
					newItem.save(getActivity());
					Toast.makeText(getActivity(), R.string.add_to_wish_list, Toast.LENGTH_SHORT).show();
					wishList.setText(getActivity().getString(R.string.remove_from_wish_list));
					FlurryAnalytics.logEvent(FlurryEvent.createEvent(getActivity(), "main/wish_list/add").addParameters("camera", camera.getBrand() + " " + camera.getName()));
				} else {
					WishListItem item = WishListItem.find_by_camera_id(getActivity(), camera.getId());
					if(item!=null){
						item.delete(getActivity());
					}
					Toast.makeText(getActivity(), R.string.remove_from_wish_list, Toast.LENGTH_SHORT).show();
					wishList.setText(getActivity().getString(R.string.add_to_wish_list));
					FlurryAnalytics.logEvent(FlurryEvent.createEvent(getActivity(), "main/wish_list/remove").addParameters("camera", camera.getBrand() + " " + camera.getName()));
				}
			}
		});
    }
    
    /**
     * Inflates one label/value row without a parent. It returns null when either text is null, and
     * the caller then adds nothing.
     */
    private TableRow getTableRow(LayoutInflater inflater, String label, String value){
		TableRow tableRow = (TableRow) inflater.inflate(R.layout.camera_specification_tablerow, null, false); 
        
        TextView labelText = (TextView)tableRow.findViewById(R.id.row_label);
        TextView valueText = (TextView)tableRow.findViewById(R.id.row_value);
        if(label!=null && value!=null){
        	labelText.setText(label);
        	valueText.setText(value);
        }
        else {
        	tableRow = null;
        }
        
        return tableRow;
    }
    
    private void loadSimilarCameras(){
    	similarCameras = getCamera().findSimilarCameras(getActivity());
    }

    /**
     * Rebuilds the spinner entries as none, then one "brand name" label per similar camera in list
     * order, then other, and selects position selected. Every call logs a "camera/compare" event
     * and installs a new adapter.
     */
    private void setupComparedCameras(int selected){
    	FlurryAnalytics.logEvent(FlurryEvent.createEvent(getActivity(), "camera/compare"));
    	
    	List<CharSequence> similarCamerasSequence = new ArrayList<CharSequence>();
    	similarCamerasSequence.add(none);
    	for(Camera camera : similarCameras){
    		similarCamerasSequence.add(camera.getBrand().getName() + " " + camera.getName());
    		similarCamerasMatch.put(camera.getBrand().getName() + " " + camera.getName(), camera.getId());
    	}
    	similarCamerasSequence.add(other);
    	int spinnerTheme = R.layout.spinner_item;
    	// Older platforms get a different spinner item layout.
    	if(!Utils.isAboveHoneyComb()){
    		spinnerTheme = R.layout.spinner_ginger;
    	}
    	cameraComparison = (Spinner)root.findViewById(R.id.similar_camera_spinner);
    	cameraComparison.setAdapter(new ArrayAdapter(getActivity(), spinnerTheme, similarCamerasSequence));
    	cameraComparison.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapter, View view, int position,
					long id) {
				
				// The two special entries are checked first, and any other label is resolved to a
				// camera through similarCamerasMatch.
				String itemSelected = cameraComparison.getSelectedItem().toString();
				
				if(itemSelected.equals(none)){
					removeComparedCamera();
				}
				else if(itemSelected.equals(other))
				{
					showCameraPickerDialog();
				}
				else {
					Camera camera = Camera.find_by_id(getActivity(), similarCamerasMatch.get(itemSelected));
			    	// The old comparison is removed before the new one is added, so at most one
			    	// compared block is on screen.
			    	removeComparedCamera();
					addComparedCamera(camera);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
        cameraComparison.setSelection(selected);
    }
    
    private void addComparedCamera(Camera camera){
    	// Inflated without a parent and attached to mainLayout only after it is filled.
    	comparedView = inflater.inflate(R.layout.camera_specification_item, null, false); 
        
    	processCameraSpecification(comparedView, camera, true);
        
        mainLayout.addView(comparedView);
    }
    
    private void removeComparedCamera(){
    	mainLayout.removeView(comparedView);
    }
    
    /**
     * Shows the camera list dialog, reusing one already registered under the "cameraPickerDialog"
     * tag instead of creating a second. The result callback is attached whether the dialog was new
     * or found.
     */
    private void showCameraPickerDialog(){
    	try {
    		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
    		CameraListFragmentDialog dialog = (CameraListFragmentDialog) 
    	            getActivity().getSupportFragmentManager().findFragmentByTag("cameraPickerDialog");
    	    if (dialog == null) {
    	    	// The picker leaves out the cameras already in the spinner and the camera being
    	    	// viewed.
    	    	List<Camera> exceptionList = new ArrayList<Camera>();
    	    	exceptionList.addAll(similarCameras);
    	    	exceptionList.add(getCamera());
    	        dialog = CameraListFragmentDialog.newInstance(exceptionList);
    	        dialog.show(ft, "cameraPickerDialog");
    	    } 
    	    
    	    dialog.setDialogResult(new CameraListFragmentDialog.OnMyDialogResult(){
				@Override
				public void finish(long id) {
					Camera camera = Camera.find_by_id(getActivity(), id);
					similarCameras.add(camera);
					// For example, with 3 similar cameras the pick makes 4. The entries are then
					// none at 0, cameras at 1 to 4 and other at 5, so position 4 selects the
					// camera just picked and the listener adds its block.
					setupComparedCameras(similarCameras.size());
				}}
			);
    	} catch(Exception e){
    		// Any failure while finding or showing the dialog is only logged.
    		Log.e(TAG, e.getMessage(), e);
    	}
    }
}
