// Stand-in for DataDroid's com.foxykeep.datadroid.network.NetworkConnection (not served): real
// HTTP over java.net.HttpURLConnection.
package com.foxykeep.datadroid.network;

import android.content.Context;

import com.foxykeep.datadroid.exception.ConnectionException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class NetworkConnection
{
    public enum Method
    {
        GET, POST, PUT, DELETE
    }

    /**
     * Holds only the body, while DataDroid's ConnectionResult also carries the response headers in
     * headerMap.
     */
    public static class ConnectionResult
    {
        public final String body;

        ConnectionResult(String body)
        {
            this.body = body;
        }
    }

    private final String url;
    private Method method = Method.GET;
    private HashMap<String, String> parameters;
    private HashMap<String, String> headers;
    private String postText;
    private boolean gzipEnabled;
    private String userAgent;

    public NetworkConnection(Context context, String url)
    {
        this.url = url;
    }

    public void setMethod(Method method)
    {
        this.method = method == null ? Method.GET : method;
    }

    public void setParameters(HashMap<String, String> parameters)
    {
        this.parameters = parameters;
    }

    public void setHeaderList(HashMap<String, String> headers)
    {
        this.headers = headers;
    }

    public void setPostText(String postText)
    {
        this.postText = postText;
        this.method = Method.POST;
        this.parameters = null;
    }

    public void setGzipEnabled(boolean gzipEnabled)
    {
        this.gzipEnabled = gzipEnabled;
    }

    public void setUserAgent(String userAgent)
    {
        this.userAgent = userAgent;
    }

    public ConnectionResult execute() throws ConnectionException
    {
        HttpURLConnection connection = null;
        try
        {
            String query = encode(parameters);
            boolean hasBody = method == Method.POST || method == Method.PUT;
            String target = url;
            if (!hasBody && query.length() > 0)
            {
                target += (url.indexOf('?') < 0 ? "?" : "&") + query;
            }
            connection = (HttpURLConnection) new URL(target).openConnection();
            connection.setRequestMethod(method.name());
            if (gzipEnabled)
            {
                connection.setRequestProperty("Accept-Encoding", "gzip");
            }
            if (userAgent != null)
            {
                connection.setRequestProperty("User-Agent", userAgent);
            }
            byte[] body = null;
            if (hasBody)
            {
                body = (postText != null ? postText : query).getBytes("UTF-8");
                connection.setRequestProperty("Content-Type", postText != null
                        ? "text/plain; charset=UTF-8" : "application/x-www-form-urlencoded; charset=UTF-8");
            }
            if (headers != null)
            {
                for (Map.Entry<String, String> header : headers.entrySet())
                {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (body != null)
            {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }

            int status = connection.getResponseCode();
            if (status < 200 || status >= 300)
            {
                throw new ConnectionException("HTTP " + status + " " + connection.getResponseMessage(), status);
            }
            InputStream in = connection.getInputStream();
            if ("gzip".equalsIgnoreCase(connection.getContentEncoding()))
            {
                in = new GZIPInputStream(in);
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1)
            {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return new ConnectionResult(bytes.toString("UTF-8"));
        }
        catch (IOException e)
        {
            throw new ConnectionException(e);
        }
        finally
        {
            if (connection != null)
            {
                connection.disconnect();
            }
        }
    }

    private static String encode(HashMap<String, String> parameters) throws IOException
    {
        StringBuilder sb = new StringBuilder();
        if (parameters != null)
        {
            for (Map.Entry<String, String> parameter : parameters.entrySet())
            {
                if (sb.length() > 0)
                {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(parameter.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(parameter.getValue(), "UTF-8"));
            }
        }
        return sb.toString();
    }
}
