/*
 * Lists the reviews of the camera held by CameraBaseFragment. Tapping a review sends an analytics
 * event naming the camera and review site, then opens that review. The camera comes from
 * getCamera, and the adapter and the click handler index the same review list.
 */
package home.ethan.lensguide.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import home.ethan.lensguide.R;
import home.ethan.lensguide.adapters.ReviewAdapter;
import home.ethan.lensguide.beans.Camera;
import home.ethan.lensguide.beans.Review;

import java.util.HashMap;

public class CameraReviewsFragment extends CameraBaseFragment implements  AdapterView.OnItemClickListener{
	private static final String TAG = "CameraReviewsFragment";
	private AdapterView<ReviewAdapter> mAdapterView;
	private ReviewAdapter mAdapter;
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// No camera means no analytics event is sent.
		if(getCamera()==null){
			return;
		}
		sendAnalyticsEvent("camera/reviews",this.getAnalyticsCameraParam());
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Camera cam = getCamera();
		View root = inflater.inflate(R.layout.reviews, container, false);
		
		// The adapter shows the camera's review list, so list positions line up with indexes into
		// getReviews().
		mAdapter = new ReviewAdapter(getActivity(),cam.getReviews());
		mAdapterView = (AdapterView<ReviewAdapter>) root.findViewById(R.id.review_list);
		mAdapterView.setVerticalFadingEdgeEnabled(true);
		mAdapterView.setAdapter(mAdapter);
		mAdapterView.setOnItemClickListener(this);
		return root;
	}
	@Override
	public void onActivityCreated(Bundle saveInstanceState){
		super.onActivityCreated(saveInstanceState);
	}
	@Override
	public void onItemClick(AdapterView<?> reviews, View view, int position,long id) {
		// Looks the review up by position in the camera's list rather than through the adapter,
		// which works because both use the same list.
		Review review = getCamera().getReviews().get(position);
		// getAnalyticsCameraParam is called here for its returned map, and review_site is added to
		// that map.
		HashMap<String,String> param= getAnalyticsCameraParam();
		param.put("review_site", review.getReviewSite().getName());
		sendAnalyticsEvent("camera/review/click", param);
		// The review is opened only after the click event has been sent.
		review.openReviewActivity(getActivity());
	}
    
}
