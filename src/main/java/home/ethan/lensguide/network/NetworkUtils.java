/*
 * Static helpers that run one HTTP request through DataDroid's NetworkConnection and return the
 * response body as a string. The caller picks the verb by an int constant, which NETWORK_METHODS
 * translates. Each overload adds more connection settings (parameters, headers, body text, gzip,
 * user agent) before executing. Failures never propagate: they are logged and passed to an
 * optional ErrorHandler, and the method returns null.
 */
package home.ethan.lensguide.network;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import com.foxykeep.datadroid.exception.ConnectionException;
import com.foxykeep.datadroid.network.NetworkConnection;

import java.util.HashMap;

public class NetworkUtils {

    /**
     * Keys into NETWORK_METHODS; an int outside 0 to 3 makes SparseArray.get return null, which is
     * then handed to setMethod.
     */
    public static final int METHOD_GET = 0;
    public static final int METHOD_POST = 1;
    public static final int METHOD_PUT = 2;
    public static final int METHOD_DELETE = 3;

    private static final String TAG = "NetworkUtils";

    /**
     * Entries are appended in ascending key order, which SparseArray's append handles as a simple
     * add at the end.
     */
    public static SparseArray<NetworkConnection.Method> NETWORK_METHODS = new SparseArray<NetworkConnection.Method>();
    static {
        NETWORK_METHODS.append(METHOD_GET, NetworkConnection.Method.GET);
        NETWORK_METHODS.append(METHOD_POST, NetworkConnection.Method.POST);
        NETWORK_METHODS.append(METHOD_PUT, NetworkConnection.Method.PUT);
        NETWORK_METHODS.append(METHOD_DELETE, NetworkConnection.Method.DELETE);
    }

    /**
     * Returns the body from execute, or null when anything thrown inside the try is caught, so a
     * null result alone cannot tell a failure from an empty reply; the ErrorHandler is the only
     * signal.
     */
    public static String getResponse(Context context, String urlValue, ErrorHandler errorHandler, int method) {
        String response = null;

        try {
            NetworkConnection connection = new NetworkConnection(context, urlValue);
            connection.setMethod(NETWORK_METHODS.get(method));
            NetworkConnection.ConnectionResult result = connection.execute();
            response = result.body;
        } catch (Exception e) {
            handleException(context, errorHandler, e);
        }
        return response;
    }

    /**
     * Same flow, with the parameter map also given to the connection.
     */
    public static String getResponse(Context context, String urlValue, ErrorHandler errorHandler, int method, HashMap<String, String> params) {
        String response = null;

        try {
            NetworkConnection connection = new NetworkConnection(context, urlValue);
            connection.setMethod(NETWORK_METHODS.get(method));
            connection.setParameters(params);

            NetworkConnection.ConnectionResult result = connection.execute();
            response = result.body;
        } catch (Exception e) {
            handleException(context, errorHandler, e);
        }
        return response;
    }


    public static String getResponse(Context context, String urlValue, ErrorHandler errorHandler, int method, HashMap<String, String> params, String jsonParams, HashMap<String, String> headers) {
        String response = null;

        try {
            NetworkConnection connection = new NetworkConnection(context, urlValue);
            connection.setMethod(NETWORK_METHODS.get(method));
            connection.setParameters(params);
            connection.setHeaderList(headers);

            // Body text is set only when supplied, so a null jsonParams leaves the request with
            // just its parameters and headers.
            if(jsonParams!= null) {
                connection.setPostText(jsonParams);
            }

            NetworkConnection.ConnectionResult result = connection.execute();
            response = result.body;
        } catch (Exception e) {
            handleException(context, errorHandler, e);
        }
        return response;
    }


    /**
     * Same as the parameter-and-header form, with gzipEnabled passed straight to the connection.
     */
    public static String getResponse(Context context, String urlValue, ErrorHandler errorHandler, int method, HashMap<String, String> params, HashMap<String, String> headers, boolean gzipEnabled) {
        String response = null;

        try {
            NetworkConnection connection = new NetworkConnection(context, urlValue);
            connection.setMethod(NETWORK_METHODS.get(method));
            connection.setParameters(params);
            connection.setHeaderList(headers);
            connection.setGzipEnabled(gzipEnabled);

            NetworkConnection.ConnectionResult result = connection.execute();
            response = result.body;
        } catch (Exception e) {
            handleException(context, errorHandler, e);
        }
        return response;
    }

    /**
     * Extends the gzip form by also setting userAgent on the connection.
     */
    public static String getResponse(Context context, String urlValue, ErrorHandler errorHandler, int method, HashMap<String, String> params, HashMap<String, String> headers, boolean gzipEnabled, String userAgent) {
        String response = null;

        try {
            NetworkConnection connection = new NetworkConnection(context, urlValue);
            connection.setMethod(NETWORK_METHODS.get(method));
            connection.setParameters(params);
            connection.setHeaderList(headers);
            connection.setGzipEnabled(gzipEnabled);
            connection.setUserAgent(userAgent);
            NetworkConnection.ConnectionResult result = connection.execute();
            response = result.body;
        } catch (Exception e) {
            handleException(context, errorHandler, e);
        }
        return response;
    }


    /**
     * Logs every failure first; with a null handler, logging is all that happens.
     */
    private static void handleException(Context context, ErrorHandler errorHandler, Exception e){
        Log.e(TAG, e.getMessage(), e);
        if(errorHandler!= null){
            // A ConnectionException goes to handleRestClientException, any other exception type to
            // handleOtherException.
            if (e instanceof ConnectionException) {
                errorHandler.handleRestClientException((ConnectionException) e);
            } else {
                errorHandler.handleOtherException(e);
            }
        }
    }
}
