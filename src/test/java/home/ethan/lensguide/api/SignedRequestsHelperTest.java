/*
 * Checks the signed query URL that SignedRequestsHelper builds for a request. The given
 * parameters, plus the access key, associate tag and timestamp the helper adds, must appear sorted
 * and percent-encoded. The appended Signature must equal an HMAC-SHA256 recomputed here over the
 * method, host, path and that same query.
 */
package home.ethan.lensguide.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class SignedRequestsHelperTest
{
    @Test
    public void signsTheSortedEncodedQueryWithHmacSha256() throws Exception
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("Service", "AWSECommerceService");
        params.put("Operation", "ItemSearch");
        params.put("Keywords", "EF 50mm f/1.8 *~");
        params.put("Manufacturer", "Canon");

        String url = SignedRequestsHelper.getInstance("ecs.amazonaws.co.uk", "AKID", "secret", "tag-21").sign(params);

        String prefix = "http://ecs.amazonaws.co.uk/onca/xml?";
        assertTrue(url, url.startsWith(prefix));
        // The query is everything between the fixed prefix and "&Signature=", so the signature is
        // left out of both the key list and the recomputed HMAC.
        String query = url.substring(prefix.length(), url.indexOf("&Signature="));
        List<String> keys = new ArrayList<String>();
        for (String param : query.split("&"))
        {
            keys.add(param.substring(0, param.indexOf('=')));
        }
        // Keys sort by character code, so "AWSAccessKeyId" comes before "AssociateTag": 'W' is
        // 0x57 and 's' is 0x73.
        assertEquals(Arrays.asList("AWSAccessKeyId", "AssociateTag", "Keywords", "Manufacturer", "Operation", "Service",
                "Timestamp"), keys);
        // A space becomes %20 rather than +, '/' becomes %2F and '*' becomes %2A, while '~' is
        // left as it is.
        assertTrue(query, query.contains("&Keywords=EF%2050mm%20f%2F1.8%20%2A~&"));
        assertTrue(query, query.matches(".*&Timestamp=\\d{4}-\\d\\d-\\d\\dT\\d\\d%3A\\d\\d%3A\\d\\dZ$"));

        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec("secret".getBytes("UTF-8"), "HmacSHA256"));
        String expected = Base64.getEncoder().encodeToString(
                mac.doFinal(("GET\necs.amazonaws.co.uk\n/onca/xml\n" + query).getBytes("UTF-8")));
        // The offset 11 is the length of "&Signature=". The value is URL-decoded because Base64
        // characters such as '+', '/' and '=' are percent-encoded in the URL.
        assertEquals(expected, URLDecoder.decode(url.substring(url.indexOf("&Signature=") + 11), "UTF-8"));
    }
}
