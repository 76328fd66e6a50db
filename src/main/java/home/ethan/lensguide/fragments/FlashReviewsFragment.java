/*
 * Lists the current flash's reviews through ReviewAdapter and opens the chosen one. A tap looks up
 * the review by its list position in the flash's review list. It then records an analytics event
 * naming the flash and the review site, and hands off to the review's own open method.
 */
package home.ethan.lensguide.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import home.ethan.lensguide.R;
import home.ethan.lensguide.adapters.ReviewAdapter;
import home.ethan.lensguide.beans.Flash;
import home.ethan.lensguide.beans.Review;

import java.util.HashMap;

public class FlashReviewsFragment extends FlashBaseFragment implements AdapterView.OnItemClickListener
{
	private static final String TAG = "FlashaReviewsFragment";
	private AdapterView<ReviewAdapter> mAdapterView;
	private ReviewAdapter mAdapter;
	
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);
        
    	// No flash means the activity is already finishing, so no view event is sent.
    	if(getFlash() == null) {
    		return;
    	}
        sendAnalyticsEvent("flash/reviews", getAnalyticsFlashParam());
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                    Bundle savedInstanceState) 
    {
    	Flash flash = getFlash();
    	View root = inflater.inflate(R.layout.reviews, container, false);
    	
		mAdapter = new ReviewAdapter(getActivity(), flash.getReviews());
		mAdapterView = (AdapterView<ReviewAdapter>) root.findViewById(R.id.review_list);
		mAdapterView.setVerticalFadingEdgeEnabled(true);
		mAdapterView.setAdapter(mAdapter);
		mAdapterView.setOnItemClickListener(this);
    	
    	return root;
	}
    
    @Override
    public void onActivityCreated(Bundle saveInstanceState) 
    {
        super.onActivityCreated(saveInstanceState);
    }
    
    public void onItemClick(AdapterView<?> reviews, View view, int position, long id)
    {
        // The position indexes getReviews() directly, which matches the adapter only while that
        // list and its order stay as they were in onCreateView.
        Review review = getFlash().getReviews().get(position);
        
		HashMap<String, String> params = getAnalyticsFlashParam();
		// The site name goes into a freshly built parameter map, so other events are not affected.
		params.put("review_site", review.getReviewSite().getName());
        sendAnalyticsEvent("flash/review/click", params);
        review.openReviewActivity(getActivity());
    }
}
