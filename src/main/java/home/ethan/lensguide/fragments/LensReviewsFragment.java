/*
 * Lists the current lens's reviews in an adapter view and records analytics for opening the list
 * and for each review clicked. The lens comes from the inherited getLens, and the same review list
 * feeds both the adapter and the click handler. A click adds the review site to the lens
 * parameters, sends the event and then opens that review's own activity.
 */
package home.ethan.lensguide.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import home.ethan.lensguide.R;
import home.ethan.lensguide.adapters.ReviewAdapter;
import home.ethan.lensguide.beans.Lens;
import home.ethan.lensguide.beans.Review;

import java.util.HashMap;

/**
 * Fragment that display the list of reviews.
 */
public class LensReviewsFragment extends LensBaseFragment implements
	AdapterView.OnItemClickListener {
	// -------------------------------------------------------------------------------
	/**
	 * TAG for logging
	 */
	private static final String TAG = "LensReviewsFragment";

	private AdapterView<ReviewAdapter> mAdapterView;
	private ReviewAdapter mAdapter;

	// -------------------------------------------------------------------------------
	// #####################################################################################
	// Initialization Code
	// #####################################################################################
	/**
	 * Track the reviews view.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no lens, the view event is skipped and creation ends here.
		if (getLens() == null) {
			return;
		}
		sendAnalyticsEvent("lens/reviews", getAnalyticsLensParam());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Lens lens = getLens();
		View root = inflater.inflate(R.layout.reviews, container, false);

		// The adapter is built over the lens's review list, so a row position is also an index
		// into getLens().getReviews().
		mAdapter = new ReviewAdapter(getActivity(), lens.getReviews());

		this.mAdapterView = (AdapterView<ReviewAdapter>) root.findViewById(R.id.review_list);
		mAdapterView.setVerticalFadingEdgeEnabled(true);
		mAdapterView.setAdapter(mAdapter);
		mAdapterView.setOnItemClickListener(this);

		return root;
	}

	@Override
	public void onActivityCreated(Bundle saveInstanceState) {
		super.onActivityCreated(saveInstanceState);
	}

	/**
	 * Implement the item click listener.
	 */
	@Override
	public void onItemClick(AdapterView<?> reviews, View view, int position,
	                        long id) {
		// The review is looked up by that position in the same list the adapter shows, not through
		// the adapter.
		Review review = getLens().getReviews().get(position);

		// Track event.
		HashMap<String, String> params = getAnalyticsLensParam();
		// The shared lens parameters get the review site's name added before the click event is
		// sent.
		params.put("review_site", review.getReviewSite().getName());
		sendAnalyticsEvent("lens/review/click", params);

		review.openReviewActivity(getActivity());
	}
}
