/*
 * Shows one web page in a WebView, whose address arrives as the "url" intent extra, and keeps link
 * navigation inside that view. onCreate binds the views, turns on JavaScript and zoom, loads the
 * page and then styles the action bar. The back key walks back through the WebView's history
 * before leaving the activity, and the home button finishes it. Analytics sessions open in onStart
 * and close in onStop, and failures there are only logged.
 */
package home.ethan.lensguide;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;

import home.ethan.lensguide.analytics.FlurryAnalytics;
import home.ethan.lensguide.analytics.FlurryEvent;

public class WebViewActivity extends BaseActionActivity {

    private static final String TAG = "WebViewActivity";
    /**
     * Public so callers can put the page address under this key; onCreate reads it back from the
     * intent extras.
     */
    public static final String URL = "url";
    /**
     * Property key read from the diaphragm properties by isShowingAd.
     */
    private static final String SHOW_AD = "showingAd";
    private WebView wv;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
        wv = (WebView) findViewById(R.id.web_view);
        // adContainer is inherited from the base activity; here it is bound to the layout root.
        adContainer = (LinearLayout) findViewById(R.id.app_root);

        // Enable Javascript
        WebSettings webSettings = wv.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // Installed before loadUrl so that the first page and every later link go through
        // MyWebViewClient.
        wv.setWebViewClient(new MyWebViewClient());
        // Without intent extras no page is loaded and the view stays blank.
        if (getIntent().getExtras() != null) {
            String url = getIntent().getExtras().getString(URL);
            wv.loadUrl(url);

        }
        wv.getSettings().setBuiltInZoomControls(true);
        wv.getSettings().setSupportZoom(true);

        // Called only to style the action bar; the returned ActionBar is not used here.
        getSherlockActionBar();
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false tells the WebView to load each clicked URL itself instead of handing
            // it to another app.
            return false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        onStartAnalytics();
    }

    @Override
    public void onStop() {
        super.onStop();
        onStopAnalytics();
    }

    @Override
    protected boolean isShowingAd() {
        // parseBoolean gives false when the property is absent or holds anything other than "true"
        // in any letter case.
        return Boolean.parseBoolean(LensGuideApplication.getDiaphragmProperties().getProperty(SHOW_AD));
    }

    @Override
    protected ActionBar getSherlockActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.digireview_header_bg));
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);
        return actionBar;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

        // The up/home item closes this activity and returns to whichever screen opened it.
        case android.R.id.home:
            finish();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps to the previous page while history exists; only on the first page does the
        // default handling close the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && wv.canGoBack()) {
            wv.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    

    @Override
    protected void sendAnalyticsEvent(String key) {
        FlurryAnalytics.logEvent(FlurryEvent.createEvent(this, key));
    }

    @Override
    protected void onStartAnalytics() {
        // Exceptions from the analytics session are logged and swallowed, so an analytics failure
        // cannot stop the activity from starting.
        try {
            FlurryAnalytics.startSession(this);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    protected void onStopAnalytics() {
        try {
            FlurryAnalytics.endSession(this);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }
}
