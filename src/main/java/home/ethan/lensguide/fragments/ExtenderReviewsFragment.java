/*
 * Lists the extender's reviews and opens the one tapped. onCreate logs a view event once an
 * extender is available. onCreateView binds a ReviewAdapter to the extender's review list, and
 * onItemClick logs the click with the review site's name before opening that review.
 */
package home.ethan.lensguide.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import home.ethan.lensguide.R;
import home.ethan.lensguide.adapters.ReviewAdapter;
import home.ethan.lensguide.beans.Extender;
import home.ethan.lensguide.beans.Review;

import java.util.HashMap;

public class ExtenderReviewsFragment extends ExtenderBaseFragment implements AdapterView.OnItemClickListener {
	private static final String TAG = "ExtenderReviewsFragment";
	private AdapterView<ReviewAdapter> mAdapterView;
    private ReviewAdapter mAdapter;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getExtender() == null)
            return;
        sendAnalyticsEvent("extender/reviews", getAnalyticsExtenderParam());
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	final Extender extender = getExtender();
    	
        final View root = inflater.inflate(R.layout.reviews, container, false);
        mAdapter = new ReviewAdapter(getActivity(), extender.getReviews());
        // The cast is unchecked, hence the suppression; review_list in the layout must be an
        // AdapterView.
        mAdapterView = (AdapterView<ReviewAdapter>) root.findViewById(R.id.review_list);
        mAdapterView.setVerticalFadingEdgeEnabled(true);
        mAdapterView.setAdapter(mAdapter);
        mAdapterView.setOnItemClickListener(this);
        return root;
    }
    
    @Override
    public void onActivityCreated(Bundle saveInstanceState) {
        super.onActivityCreated(saveInstanceState);
    }
    
    @Override
	public void onItemClick(AdapterView<?> reviews, View view, int position, long id) {
		// The tapped position indexes the same list given to the adapter, so rows and reviews
		// match only while that list keeps its order.
		Review review = getExtender().getReviews().get(position);
		HashMap<String,String> params = getAnalyticsExtenderParam();
		// params is a fresh map, so the added site key stays with this event only.
		params.put("review_site", review.getReviewSite().getName());
		sendAnalyticsEvent("extender/review/click", params);
		review.openReviewActivity(getActivity());
	}
}
