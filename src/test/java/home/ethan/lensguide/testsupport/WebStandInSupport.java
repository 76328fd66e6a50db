/*
 * Routes every HTTP and HTTPS request of the JVM through the local server that WebStandIn.start()
 * opens. It does this with Java's standard proxy and trust store system properties, and gives each
 * caller the server's port.
 */
package home.ethan.lensguide.testsupport;

import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;

import webstandin.WebStandIn;

/**
 * Starts the web stand-in (stubs/web) once per JVM and makes it this JVM's web proxy, trusting
 * its certificate. Call it before the first https connection of the JVM: the default TLS context
 * reads javax.net.ssl.trustStore only once.
 */
public final class WebStandInSupport
{
    private WebStandInSupport()
    {
    }

    /** Returns the stand-in's port. The port is kept in a system property, so test class loaders share it. */
    public static synchronized int start() throws Exception
    {
        String port = System.getProperty("webstandin.port");
        // Only the first call sets anything up. Later calls, from any class loader, find the
        // property and just return the port.
        if (port == null)
        {
            port = String.valueOf(WebStandIn.start());
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", port);
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", port);
            // An empty list keeps the JVM's default proxy exceptions from applying, so no host
            // skips the proxy.
            System.setProperty("http.nonProxyHosts", "");
            System.setProperty("javax.net.ssl.trustStore", WebStandIn.trustStore().getAbsolutePath());
            System.setProperty("javax.net.ssl.trustStorePassword", WebStandIn.PASSWORD);
            System.setProperty("webstandin.port", port);
            // URLConnection.getContent() of an image gives the stream, as on Android, not an AWT image.
            URLConnection.setContentHandlerFactory(mime -> !mime.startsWith("image/") ? null : new ContentHandler()
            {
                @Override
                public Object getContent(URLConnection connection) throws IOException
                {
                    return connection.getInputStream();
                }
            });
        }
        return Integer.parseInt(port);
    }
}
