/*
 * Streams a single HTTP GET or POST response, optionally limited to one byte range chosen by the
 * caller. openRange stores the range, closes any earlier connection, builds a client and sends the
 * request; open does the same without a range. Reads pass straight through to the response body
 * with no block splitting, and close releases the stream, entity and client.
 */
package com.iflytek.http.apache;

import android.net.http.AndroidHttpClient;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;

@SuppressWarnings("deprecation")
public class SimpleHttpInputStream extends InputStream {
    public static final int DEFAULT_CONNECT_TIME = 30000;
    public static final int DEFAULT_READ_TIMEOUT = 30000;
    public static final String DEFAULT_USERAGENT = "Mozilla/5.0";
    public static final boolean USE_ANDROID_HTTPCLIENT = true;
    public static final String TAG = "SimpleHttpInputStream";

    private String mUrl;
    private byte[] mPostContent;
    private InputStream mInputStream;
    private HttpClient mHttpClient;
    private HttpEntity mHttpEntity;
    /**
     * Total size from the response: the entity length on 200, or the figure after the slash in
     * Content-Range on 206.
     */
    private int mContentLength;

    private String mContentType;

    /**
     * Bounds given to openRange; -1 for both means no range (see useRange).
     */
    private int mRangeStart;
    private int mRangeEnd;

    private HttpInputStream.HttpProxyStrategy mProxyStrategy;
    /**
     * Applied to the request only when a valid range was given; its boolean result is ignored
     * here.
     */
    private HttpInputStream.HttpRangeStrategy mRangeStrategy;

    private HttpInputStream.HttpClientErrorListener mHttpClientErrorListener;

    public SimpleHttpInputStream(String url, byte[] postContent) {
        mUrl = url;
        mPostContent = postContent;
    }

    /**
     * No earlier entity is consumed here, because openRange has already closed everything before
     * calling this.
     */
    private void doOpen() {
        try {
            HttpUriRequest request = getHttpUriRequest();
            HttpResponse response = mHttpClient.execute(request);
            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode == 200 || statusCode == 206) {
                mHttpEntity = response.getEntity();
                if (statusCode == 200) {
                    mContentLength = (int) mHttpEntity.getContentLength();
                } else {
                    // For 206 the total follows the slash, e.g. bytes 100-1123/5000 gives 5000;
                    // without the header the partial body's entity length is used.
                    Header header = response.getFirstHeader("Content-Range");
                    if (header != null) {
                        String value = header.getValue();
                        mContentLength = Integer.parseInt(value.substring(value.indexOf("/") + 1));
                    } else {
                        mContentLength = (int) mHttpEntity.getContentLength();
                    }
                }
                Header type = mHttpEntity.getContentType();
                mContentType = type != null ? type.getValue() : null;
                mInputStream = mHttpEntity.getContent();
            } else {
                if (mHttpClientErrorListener != null) {
                    mHttpClientErrorListener.onError(statusCode);
                }
            }
        } catch (Throwable throwable) {
            // Checked I/O errors reach the caller of openRange unchecked.
            throw sneakyThrow(throwable);
        }
    }

    private HttpClient getAndroidHttpClient(String userAgent) {
        return AndroidHttpClient.newInstance(userAgent);
    }

    /**
     * Builds an Apache client with 20-second timeouts, redirects and the caller's proxy settings,
     * with http and https schemes on ports 80 and 443.
     */
    private HttpClient getDefaultHttpClient(String userAgent) {
        HttpParams params = new DefaultHttpClient().getParams();
        setDefaultParams(params, userAgent);
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        ClientConnectionManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);
        DefaultHttpClient client = new DefaultHttpClient(cm, params);
        client.setParams(params);
        return client;
    }

    private HttpClient getHttpClient(String userAgent) {
        // With USE_ANDROID_HTTPCLIENT set, the Android client is created from the user agent
        // alone.
        if (USE_ANDROID_HTTPCLIENT) {
            return getAndroidHttpClient(userAgent);
        }
        return getDefaultHttpClient(userAgent);
    }

    private HttpUriRequest getHttpUriRequest() {
        int start = mRangeStart;
        int end = mRangeEnd;
        // Clipping applies only once a response has set mContentLength above zero; on a fresh
        // instance the caller's end is sent unchanged.
        if (end > mContentLength && mContentLength > 0) {
            end = mContentLength;
        }
        HttpUriRequest request;
        if (mPostContent != null) {
            HttpPost post = new HttpPost(mUrl);
            ByteArrayEntity entity = new ByteArrayEntity(mPostContent);
            post.setEntity(entity);
            request = post;
        } else {
            request = new HttpGet(mUrl);
        }
        if (mRangeStrategy != null && useRange()) {
            // The end is sent as given, and range ends are inclusive: openRange(0, 1023, ua)
            // requests bytes=0-1023, which is 1024 bytes.
            String values = String.format("bytes=%1$d-%2$d", start, end);
            mRangeStrategy.applyRange(request, values);
        }
        return request;
    }

    private void setDefaultParams(HttpParams params, String userAgent) {
        params.setIntParameter("http.connection.timeout", 20000);
        params.setIntParameter("http.socket.timeout", 20000);
        params.setParameter("User-Agent", userAgent);
        params.setParameter("http.protocol.handle-redirects", Boolean.TRUE);
        if (mProxyStrategy != null) {
            mProxyStrategy.configureParams(params);
        }
    }

    private boolean useRange() {
        // A range is sent only for a non-negative start with an end above it; the -1, -1 from open
        // fails this, as does a single-byte range such as 5 to 5.
        return (mRangeStart >= 0 && mRangeEnd > mRangeStart);
    }

    @Override
    public void close() {
        try {
            // Each resource is nulled after release, so the close inside openRange does nothing
            // more on a fresh or already closed instance.
            super.close();
            if (mInputStream != null) {
                mInputStream.close();
                mInputStream = null;
            }
            if (mHttpEntity != null) {
                mHttpEntity.consumeContent();
                mHttpEntity = null;
            }
            if (mHttpClient != null) {
                mHttpClient.getConnectionManager().shutdown();
                mHttpClient = null;
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Returns the total content length reported by the last response.
     *
     * @see HttpEntity#getContentLength()
     */
    public int getContentLength() {
        return mContentLength;
    }

    /**
     * 获取返回的实例的内容类型
     */
    public String getContentType() {
        return mContentType;
    }


    public void open() {
        // Requests the whole body with the default user agent; the -1 bounds turn off the range.
        openRange(-1, -1, DEFAULT_USERAGENT);
    }


    public void openRange(int rangeStart, int rangeEnd, String userAgent) {
        mRangeStart = rangeStart;
        mRangeEnd = rangeEnd;
        // Closes any earlier connection before building a new client, so one instance can be
        // reopened for different ranges.
        close();
        mHttpClient = getHttpClient(userAgent);
        doOpen();
    }

    @Override
    public int read() throws IOException {
        // Returns -1 when no successful response has been opened.
        return mInputStream != null ? mInputStream.read() : -1;
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return read(buffer, 0, buffer.length);
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        return mInputStream != null ? mInputStream.read(buffer, offset, length) : -1;
    }

    public void setHttpProxyStrategy(HttpInputStream.HttpProxyStrategy strategy) {
        mProxyStrategy = strategy;
    }

    /**
     * Must be set before openRange, which builds and sends the request.
     */
    public void setHttpRangeStrategy(HttpInputStream.HttpRangeStrategy strategy) {
        mRangeStrategy = strategy;
    }

    public void setOnHttpClientErrorListener(HttpInputStream.HttpClientErrorListener listener) {
        mHttpClientErrorListener = listener;
    }

    // Rethrows any throwable without declaring checked exceptions.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
