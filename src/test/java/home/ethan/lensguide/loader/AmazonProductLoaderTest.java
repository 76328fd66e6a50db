/*
 * Tests Amazon product searches in two ways. AmazonProductLoader turns the search answer into
 * AmazonProduct beans and reports 2 then 1; the answer comes through the local proxy that
 * WebStandInSupport.start() sets up. AmazonProductAPI picks the search host from the SIM country
 * that TelephonyManager reports.
 */
package home.ethan.lensguide.loader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.telephony.TelephonyManager;

import home.ethan.lensguide.api.AmazonProductAPI;
import home.ethan.lensguide.beans.AmazonProduct;
import home.ethan.lensguide.testsupport.WebStandInSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AmazonProductLoaderTest
{
    @Test
    public void readsTheProductsOfTheBrandsSearch() throws Exception
    {
        WebStandInSupport.start();
        StatusCodes status = new StatusCodes();

        List<AmazonProduct> products = new AmazonProductLoader(RuntimeEnvironment.getApplication(), status.messenger,
                "50mm", "Canon").loadInBackground();

        // The "50mm" and "Canon" search gives two products. Only the first is checked field by
        // field, and its prices stay display strings with the currency sign included.
        assertEquals(2, products.size());
        AmazonProduct product = products.get(0);
        assertEquals("B00007E7JU", product.getASIN());
        assertEquals("Canon EF 50mm f/1.8 II Camera Lens", product.getTitle());
        assertEquals("http://ecx.images-amazon.com/images/I/41HoJb6mjYL._SL160_.jpg", product.getImage());
        assertEquals("$125.00", product.getLowestPrice());
        assertEquals("$89.99", product.getLowestUsedPrice());
        assertEquals(Arrays.asList(2, 1), status.received());
    }

    @Test
    public void theSearchGoesToTheCurrentCountrysHostOrElseTheDefaultOne()
    {
        // Only the request URL is built in this test, so it needs no proxy.
        Context context = RuntimeEnvironment.getApplication();
        ShadowTelephonyManager telephony = shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        // The Robolectric shadow sets the SIM country. "de" must give the German host, and "us"
        // the .com one, which the test name calls the default.
        telephony.setSimCountryIso("de");
        assertEquals("ecs.amazonaws.de", Uri.parse(AmazonProductAPI.getSearchRequestUrl(context, "50mm", "Canon")).getHost());
        telephony.setSimCountryIso("us");
        assertEquals("ecs.amazonaws.com", Uri.parse(AmazonProductAPI.getSearchRequestUrl(context, "50mm", "Canon")).getHost());
    }
}
