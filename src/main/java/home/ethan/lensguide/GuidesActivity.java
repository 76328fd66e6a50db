/*
 * Lists the articles from BeginnerGuides inside the sliding-menu frame through a GuideAdapter. A
 * tap reads the article back from the adapter and starts WebViewActivity with the article's URL
 * under WebViewActivity.URL.
 */
package home.ethan.lensguide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;

import home.ethan.lensguide.adapters.GuideAdapter;
import home.ethan.lensguide.beans.Article;
import home.ethan.lensguide.fragments.SlidingMenuFragment;
import home.ethan.lensguide.guides.BeginnerGuides;

/**
 * Lists the beginners' guides; a tap opens the article in the web view.
 */
public class GuidesActivity extends BaseSlidingMenuActivity implements AdapterView.OnItemClickListener
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guides);
        // getSherlockActionBar switches the bar to tab mode, and this screen has no tabs, so
        // standard mode is set straight after.
        getSherlockActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        ListView list = (ListView) findViewById(R.id.guide_list);
        list.setAdapter(new GuideAdapter(this, BeginnerGuides.getArticles()));
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The cast relies on the adapter's items being the Article objects from getArticles.
        Article article = (Article) parent.getItemAtPosition(position);
        startActivity(new Intent(this, WebViewActivity.class).putExtra(WebViewActivity.URL, article.getUrl()));
    }

    @Override
    public String getSelectedTab()
    {
        // Matches the menu row name that switchView uses to open GuidesActivity.
        return SlidingMenuFragment.BEGINNERS_GUIDES;
    }
}
