/*
 * getInstance keys one HmacSHA256 Mac with the secret, and sign can then be called once per
 * request. The same Mac is reused across calls, because doFinal resets it after each signature.
 * Each sign call merges the fixed credentials and a fresh timestamp into a sorted copy of the
 * caller's parameters. It then encodes them into the query, signs that text and returns the full
 * URL.
 */
package home.ethan.lensguide.api;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.SortedMap;
import java.util.TimeZone;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs Product Advertising API requests: adds the access key, associate tag and timestamp to the
 * parameters, sorts and RFC 3986 encodes them, and appends the Base64 HmacSHA256 signature of
 * "GET\n&lt;endpoint&gt;\n/onca/xml\n&lt;query&gt;".
 */
public class SignedRequestsHelper
{
    private static final String REQUEST_URI = "/onca/xml";

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final String endpoint;
    private final String awsAccessKeyId;
    private final String associateTag;
    private final Mac mac;

    private SignedRequestsHelper(String endpoint, String awsAccessKeyId, String associateTag, Mac mac)
    {
        this.endpoint = endpoint;
        this.awsAccessKeyId = awsAccessKeyId;
        this.associateTag = associateTag;
        this.mac = mac;
    }

    public static SignedRequestsHelper getInstance(String endpoint, String awsAccessKeyId, String awsSecretKey,
            String associateTag) throws NoSuchAlgorithmException, InvalidKeyException
    {
        // A missing algorithm (NoSuchAlgorithmException) or a rejected key (InvalidKeyException)
        // reaches the caller; no helper is built.
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(awsSecretKey.getBytes(UTF_8), "HmacSHA256"));
        // The endpoint is lowercased once here because the same string goes into both the signed
        // text and the URL's host, and the two must match.
        return new SignedRequestsHelper(endpoint.toLowerCase(Locale.US), awsAccessKeyId, associateTag, mac);
    }

    /** The signed request URL for these parameters. */
    public String sign(Map<String, String> params)
    {
        // The TreeMap sorts by natural String order, so AWSAccessKeyId comes before AssociateTag
        // because W precedes lowercase s. The caller's map is left untouched.
        SortedMap<String, String> sorted = new TreeMap<String, String>(params);
        // These are put after the copy, so they override any same-named entries the caller passed.
        sorted.put("AWSAccessKeyId", awsAccessKeyId);
        sorted.put("AssociateTag", associateTag);
        sorted.put("Timestamp", timestamp());
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> param : sorted.entrySet())
        {
            // No separator goes before the first pair, so {A=1, B=2} becomes A=1&B=2.
            if (query.length() > 0)
            {
                query.append('&');
            }
            query.append(encode(param.getKey())).append('=').append(encode(param.getValue()));
        }
        // The signed text holds exactly the encoded query that is sent, in the same order; any
        // difference would give another signature.
        String toSign = "GET\n" + endpoint + "\n" + REQUEST_URI + "\n" + query;
        String signature = Base64.encodeToString(mac.doFinal(toSign.getBytes(UTF_8)), Base64.NO_WRAP);
        // The Base64 signature can contain +, / and =, so it is encoded as well. It is appended
        // after signing and is not part of the signed text.
        return "http://" + endpoint + REQUEST_URI + "?" + query + "&Signature=" + encode(signature);
    }

    /** Now in ISO-8601, UTC. */
    private static String timestamp()
    {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    /** RFC 3986: only letters, digits and -_.~ stay as they are. */
    private static String encode(String s)
    {
        try
        {
            // URLEncoder does form encoding, which differs from RFC 3986 in three places: a space
            // becomes +, * stays as it is and ~ becomes %7E. The three replaces undo these. A
            // literal + in the input has already become %2B, so only spaces turn into %20.
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        }
        catch (UnsupportedEncodingException e)
        {
            // Every Java platform must support UTF-8, so this is not expected to be reached.
            throw new IllegalStateException(e);
        }
    }
}
