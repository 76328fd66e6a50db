/*
 * Builds a vertical menu of tabs, one row per entry in a static ordered map, and keeps one row
 * marked as selected. The static block fills the map with the fixed tabs and their band colours.
 * onCreate may add an upgrade tab and reads the current selection from the hosting activity.
 * onCreateView inflates the layout and calls refreshMenu, which rebuilds every row through
 * getItem. Clicking a row that is not selected closes the menu, asks the activity to switch view,
 * and rebuilds the menu so the highlight moves.
 */
package home.ethan.lensguide.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import home.ethan.lensguide.BaseSlidingMenuActivity;
import home.ethan.lensguide.LensGuideApplication;
import home.ethan.lensguide.R;

import java.util.Iterator;
import java.util.LinkedHashMap;

public class SlidingMenuFragment extends Fragment {
    private static final String TAG = "SlidingMenuFragment";
    private static final String SHOW_AD = "showingAd";
    public static final String SELECTED_TAB = "selected_tab";
    public static final String CANON = "Canon";
    public static final String NIKON = "Nikon";
    public static final String SONY = "Sony";
    public static final String MICRO_FOUR_THIRD = "Micro Four Third";
    public static final String FUJIFILM = "Fujifilm";
    public static final String MY_GEARS = "My Gears";
    public static final String WISH_LIST = "Wish List";
    public static final String BEGINNERS_GUIDES = "Beginners' Guides";
    public static final String NEWS = "News & Tips";
    public static final String CHECK_OTHER_APPS = "Checkout other app";
    public static final String UPGRADE = "Upgrade Pro version";

    /**
     * Starts as the first tab constant but is replaced in onCreate by the activity's value, so
     * that default only matters if refreshMenu ran before onCreate.
     */
    private String selectedTab = CANON;

    /**
     * Static, so it is shared by every instance of this fragment. LinkedHashMap keeps insertion
     * order, and that order is the top-to-bottom order of the menu rows.
     */
    private static LinkedHashMap<String, TabInfo> tabs = new LinkedHashMap<String, TabInfo>();
    private View root;
    private LayoutInflater inflater;
    private ViewGroup container;
    static {
        // Runs once, when the class is first loaded, and reads colours through the application's
        // context, so that context must be available by then. Only the first five tabs get their
        // own colour; the rest use the same grey as the row background, so their band does not
        // stand out.
        tabs.put(CANON, new TabInfo(CANON, LensGuideApplication.getContext().getResources().getColor(R.color.canon_red)));
        tabs.put(NIKON, new TabInfo(NIKON, LensGuideApplication.getContext().getResources().getColor(R.color.nikon_yellow)));
        tabs.put(SONY, new TabInfo(SONY, LensGuideApplication.getContext().getResources().getColor(R.color.sony_orange)));
        tabs.put(MICRO_FOUR_THIRD, new TabInfo(MICRO_FOUR_THIRD, LensGuideApplication.getContext().getResources().getColor(R.color.four_third_green)));
        tabs.put(FUJIFILM, new TabInfo(FUJIFILM, LensGuideApplication.getContext().getResources().getColor(R.color.fujifilm_blue)));
        tabs.put(MY_GEARS, new TabInfo(MY_GEARS, LensGuideApplication.getContext().getResources().getColor(R.color.grey_bg_sliding_menu)));
        tabs.put(WISH_LIST, new TabInfo(WISH_LIST, LensGuideApplication.getContext().getResources().getColor(R.color.grey_bg_sliding_menu)));
        tabs.put(BEGINNERS_GUIDES, new TabInfo(BEGINNERS_GUIDES, LensGuideApplication.getContext().getResources().getColor(R.color.grey_bg_sliding_menu)));
        tabs.put(NEWS, new TabInfo(NEWS, LensGuideApplication.getContext().getResources().getColor(R.color.grey_bg_sliding_menu)));
        tabs.put(CHECK_OTHER_APPS, new TabInfo(CHECK_OTHER_APPS, LensGuideApplication.getContext().getResources().getColor(R.color.grey_bg_sliding_menu)));

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because the map is static, a second onCreate puts the upgrade key again. put on an
        // existing key replaces the value but keeps its place, so no duplicate row appears. The
        // tab is added after the static entries, so it is the last row.
        if(isShowingAd()) {
            tabs.put(UPGRADE, new TabInfo(UPGRADE, LensGuideApplication.getContext().getResources().getColor(R.color.grey_bg_sliding_menu)));
        }

        // The cast requires the host activity to be a BaseSlidingMenuActivity, and the value must
        // match a tab name exactly for any row to be highlighted.
        selectedTab = ((BaseSlidingMenuActivity)getActivity()).getSelectedTab();
    }


    /**
     * parseBoolean gives true only for the text "true" in any letter case; a missing property
     * gives null and so false.
     */
    protected boolean isShowingAd() {
        return Boolean.parseBoolean(LensGuideApplication.getDiaphragmProperties().getProperty(SHOW_AD));
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        // Kept so that refreshMenu can inflate rows later, from the click handler, after this
        // method has returned.
        this.inflater = inflater;
        this.container = container;
		View scrollView = inflater.inflate(R.layout.sliding_menu_fragment, container, false);
		// Rows are added to this inner linear layout, not to the inflated scroll view that is
		// returned.
		root = scrollView.findViewById(R.id.sliding_linear_layout);
        refreshMenu();

		return scrollView;

	}

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Removes all rows and inflates new ones, so every listener and highlight is recomputed from
     * selectedTab. It relies on root, inflater and container set in onCreateView, so it must not
     * run before that.
     */
    private void refreshMenu() {
        ((LinearLayout) root).removeAllViews();

        Iterator<String> iter = tabs.keySet().iterator();
        while(iter.hasNext()) {
            String key = iter.next();
            ((LinearLayout) root).addView(getItem(tabs.get(key), inflater, container));
        }

    }


    /**
     * The selected row gets the highlight and no click listener, so tapping the current tab does
     * nothing. Every other row gets a listener. For example, with selectedTab equal to the news
     * tab's name, only that row is dark grey with white text.
     */
    private View getItem(final TabInfo tab, LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.sliding_menu_item, container, false);
        final TextView text = (TextView) view.findViewById(R.id.sliding_menu_item_title);
        View band = view.findViewById(R.id.sliding_menu_item_band);

        band.setBackgroundColor(tab.color);

        // Every row first gets the normal grey background; highlight then overrides it for the
        // selected row.
        view.setBackgroundColor(getResources().getColor(R.color.grey_bg_sliding_menu));
        text.setText(tab.name);
        if (!selectedTab.equals(tab.name)) {
            final View finalView = view;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The selection is updated before refreshMenu, so the rebuild highlights the
                    // clicked tab and gives the previous one a listener again. The immediate
                    // highlight colours the tapped view, and the rebuild then replaces that view.
                    selectedTab = tab.name;
                    highlight(finalView, text);
                    ((BaseSlidingMenuActivity) getActivity()).toggle();
                    ((BaseSlidingMenuActivity) getActivity()).switchView(tab.name);
                    refreshMenu();
                }
            });
        }else {
            highlight(view, text);
        }


        return view;
    }
    /**
     * Changes only colours; whether the row is clickable is decided in getItem.
     */
    private void highlight(final View view, final TextView text) {
        text.setTextColor(getResources().getColor(R.color.white));
        view.setBackgroundColor(getResources().getColor(R.color.dark_grey_sliding_menu));
    }


    /**
     * Holds a tab's display name, which is also its map key and the value compared with
     * selectedTab, and the colour used for its band.
     */
    private static class TabInfo {
        public TabInfo(String name, int color) {
            this.name = name;
            this.color = color;
        }
        public String name;
        public int color;
    }
}
