/*
 * Checks which banner a screen puts first in its root layout. With a house ad running in the
 * country set through the default locale, it shows that ad. With none running there, it shows the
 * ad service's banner, and with the showingAd property false it shows nothing. The ads are fetched
 * once against WebStandInSupport. Each case then builds a fresh WebViewActivity after changing the
 * locale or the property, and the test puts both back at the end.
 */
package home.ethan.lensguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import home.ethan.lensguide.adnetwork.AdBanner;
import home.ethan.lensguide.adnetwork.AdNetworkManager;
import home.ethan.lensguide.testsupport.WebStandInSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class BaseActionActivityAdTest
{
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aScreenShowsAHouseAdOfTheCountryElseAGoogleBannerAndNoneWhenAdsAreOff() throws Exception
    {
        WebStandInSupport.start();
        // Background work waits in this executor until runAll, so the test decides when fetches
        // run.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        Locale locale = Locale.getDefault();

        // The house ads and then their banners are fetched from the ad server.
        AdNetworkManager.getInstance(app).init();
        // A finished fetch hands its result to the main looper, which may queue the next fetch.
        // The loop repeats until a pass runs nothing.
        while (background.runAll() > 0)
        {
            shadowOf(Looper.getMainLooper()).idle();
        }

        // A screen shows one of the ads that run in Germany; a tap opens its download page.
        Locale.setDefault(Locale.GERMANY);
        WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        LinearLayout ads = (LinearLayout) screen.findViewById(R.id.app_root);
        ((AdBanner) ads.getChildAt(0)).performClick();
        // Either of the Germany ads may be picked, so the test accepts both.
        assertTrue(Arrays.asList("market://details?id=com.example.dofcalc", "market://details?id=com.example.exposure")
                .contains(shadowOf(screen).getNextStartedActivity().getDataString()));

        // No house ad runs in Brazil, so the ad service's banner is shown.
        Locale.setDefault(new Locale("pt", "BR"));
        ads = (LinearLayout) Robolectric.buildActivity(WebViewActivity.class).setup().get().findViewById(R.id.app_root);
        assertTrue(ads.getChildAt(0) instanceof AdView);

        // With ads off nothing is shown.
        LensGuideApplication.getDiaphragmProperties().setProperty("showingAd", "false");
        ads = (LinearLayout) Robolectric.buildActivity(WebViewActivity.class).setup().get().findViewById(R.id.app_root);
        assertEquals(0, ads.getChildCount());

        // Restores the shared property and the locale for later tests in this JVM.
        LensGuideApplication.getDiaphragmProperties().setProperty("showingAd", "true");
        Locale.setDefault(locale);
    }
}
