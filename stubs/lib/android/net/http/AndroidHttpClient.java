/*
 * Stand-in for android.net.http.AndroidHttpClient, which left the Android SDK in API 23 (it lives
 * on only in the org.apache.http.legacy library). It hands every request on to Apache httpclient
 * 4.5 (DefaultHttpClient with a pooled connection manager); only the members the app calls are
 * here.
 */
package android.net.http;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

@SuppressWarnings("deprecation")
public final class AndroidHttpClient extends DefaultHttpClient {

    private AndroidHttpClient(String userAgent) {
        super(new PoolingClientConnectionManager());
        HttpProtocolParams.setUserAgent(getParams(), userAgent);
        // Timeouts are 20 seconds here; the real AndroidHttpClient uses 60 and also turns
        // redirects off.
        HttpConnectionParams.setConnectionTimeout(getParams(), 20000);
        HttpConnectionParams.setSoTimeout(getParams(), 20000);
    }

    public static AndroidHttpClient newInstance(String userAgent) {
        return new AndroidHttpClient(userAgent);
    }

    /** Releases the client's connections. */
    public void close() {
        getConnectionManager().shutdown();
    }
}
