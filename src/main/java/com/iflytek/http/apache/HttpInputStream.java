/*
 * Streams an HTTP GET or POST response, optionally fetching it in fixed-size blocks with one Range
 * request per block, so a large body arrives over several connections. open builds the client and
 * requests block 0; that first request asks the range strategy whether ranges work, and the answer
 * in mUseRange then decides whether later requests carry a RANGE header and whether reads are
 * capped per block. mBlockIndex, mBlockSize, mReadOffset and mContentLength are shared by the
 * request builder, hasNext and getRemainingLength to find where the current block ends. read walks
 * the blocks in order, calling doOpenNext when one is used up, and close releases the stream,
 * entity and client.
 */
package com.iflytek.http.apache;

import android.net.http.AndroidHttpClient;
import android.util.Log;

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

public class HttpInputStream extends InputStream {
    /**
     * Bytes per block when open is given no size; a 450000-byte body splits into blocks of 200000,
     * 200000 and 50000 bytes.
     */
    public static final int DEFAULT_BLOCK_SIZE = 200000;
    public static final int DEFAULT_CONNECT_TIME = 30000;
    public static final int DEFAULT_READ_TIMEOUT = 30000;
    public static final String DEFAULT_USERAGENT = "Mozilla/5.0";
    public static final boolean USE_ANDROID_HTTPCLIENT = true;
    public static final String TAG = "HttpInputStream";

    private String mUrl;
    private byte[] mPostContent;
    private InputStream mInputStream;
    private HttpClient mHttpClient;
    private HttpEntity mHttpEntity;
    /**
     * Total body size from the latest response, not the length of the current block; it is 0 on a
     * fresh instance until the first response arrives.
     */
    private int mContentLength;
    /**
     * Bytes already consumed from the current block; doOpen resets it to 0 for each new block, and
     * the range-capped read path advances it.
     */
    private int mReadOffset;
    private int mBlockSize;
    /**
     * Zero-based index of the open block; block i covers bytes i*mBlockSize up to
     * (i+1)*mBlockSize, clipped to mContentLength.
     */
    private int mBlockIndex;
    private int mUseRange = -1; // -1 未检测 0不支持 1支持
    private HttpClientErrorListener mHttpClientErrorListener;

    private String mContentType;
    private HttpProxyStrategy mProxyStrategy;
    private HttpRangeStrategy mRangeStrategy;

    /**
     * Lets callers adjust client parameters such as proxy settings; it is applied only in
     * setDefaultParams, when the Apache client is built.
     */
    public interface HttpProxyStrategy {
        void configureParams(HttpParams params);
    }

    /**
     * Receives the status code of any response other than 200 or 206; doOpen throws no exception
     * for such codes.
     */
    public interface HttpClientErrorListener {
        void onError(int statusCode);
    }

    /**
     * While a strategy is set, it is called on the first request of each open with that block's
     * range value, e.g. bytes=0-199999. Its return value decides whether later blocks send a RANGE
     * header and whether reads are split into blocks.
     */
    public interface HttpRangeStrategy {
        boolean applyRange(HttpUriRequest request, String values);
    }

    public HttpInputStream(String url, byte[] postContent) {
        mUrl = url;
        mPostContent = postContent;
    }

    /**
     * Consumes the previous block's entity before requesting the next one, then sends the request
     * for mBlockIndex.
     */
    private void doOpen() {
        try {
            Log.e(TAG, "正在连接第" + mBlockIndex + "片段");
            if (mHttpEntity != null) {
                mHttpEntity.consumeContent();
                mHttpEntity = null;
            }
            mReadOffset = 0;
            HttpUriRequest request = getHttpUriRequest();
            HttpResponse response = mHttpClient.execute(request);
            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode == 200 || statusCode == 206) {
                mHttpEntity = response.getEntity();
                if (statusCode == 200) {
                    // A 200 response carries the whole body, so its entity length is the total
                    // size.
                    mContentLength = (int) mHttpEntity.getContentLength();
                } else {
                    // For 206 the total follows the slash, e.g. bytes 0-199999/450000 gives
                    // 450000. Without that header the entity length, which is only this block's
                    // size, is used instead.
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
            // Checked I/O errors from execute reach the caller unchecked, since open declares no
            // exceptions.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Advances to the following block and requests it only while hasNext holds; otherwise nothing
     * changes.
     */
    private void doOpenNext() {
        if (hasNext()) {
            mBlockIndex++;
            doOpen();
        }
    }

    private HttpClient getAndroidHttpClient(String userAgent) {
        return AndroidHttpClient.newInstance(userAgent);
    }

    /**
     * Builds an Apache client with 20-second connect and socket timeouts, redirects on and the
     * caller's proxy settings, using a thread-safe connection manager that maps http to port 80
     * and https to port 443.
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

    /**
     * Bytes left unread in the current block. With 450000 total, 200000-byte blocks, block 2 and
     * offset 10000: start 400000 and end clipped to 450000 give 40000. A block starting past the
     * end yields 0.
     */
    private int getRemainingLength() {
        int start = mBlockIndex * mBlockSize;
        int end = start + mBlockSize;
        if (end > mContentLength) {
            end = mContentLength;
        }
        if (start > end) {
            return 0;
        }
        return end - start - mReadOffset;
    }

    private HttpClient getHttpClient(String userAgent) {
        // With USE_ANDROID_HTTPCLIENT set, the Android client is created from the user agent
        // alone.
        if (USE_ANDROID_HTTPCLIENT) {
            return getAndroidHttpClient(userAgent);
        }
        return getDefaultHttpClient(userAgent);
    }

    /**
     * Before the first response mContentLength is still 0, so the end is not clipped. HTTP range
     * ends are inclusive, so the header ends one byte before the next block starts.
     */
    private HttpUriRequest getHttpUriRequest() {
        int start = mBlockIndex * mBlockSize;
        int end = start + mBlockSize;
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
        // 计算RANGE
        if (mRangeStrategy != null) {
            // Block 1 of 200000 bytes yields bytes=200000-399999, and the last block of a
            // 450000-byte body yields bytes=400000-449999.
            String values = String.format("bytes=%1$d-%2$d", start, end - 1);
            if (mUseRange == -1) {
                // Only the first request of an open lets the strategy set the header and report
                // support; the cached answer makes later blocks add the header directly.
                boolean supportRange = mRangeStrategy.applyRange(request, values);
                mUseRange = supportRange ? 1 : 0; // 初始化是否支持RANGE
            } else if (mUseRange == 1) { // 如果支持RANGE
                request.setHeader("RANGE", values);
            }
        } else {
            // Without a strategy, ranges count as unsupported, so reads go straight to the single
            // response.
            mUseRange = 0;
        }
        return request;
    }

    private boolean hasNext() {
        if (mUseRange == 1) { // 如果支持分割
            // Ceiling division: 450000 bytes in 200000-byte blocks gives 3 blocks, so another
            // block exists while mBlockIndex is 0 or 1.
            int blockNum = (mContentLength + mBlockSize - 1) / mBlockSize;
            return mBlockIndex < blockNum - 1; // 判断是否超过总的块数
        }
        return false;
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

    @Override
    public void close() {
        try {
            // Each resource is nulled after release, so a second close, or the close inside open,
            // does nothing more.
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
        open(DEFAULT_USERAGENT);
    }

    public void open(int blockSize) {
        open(blockSize, DEFAULT_USERAGENT);
    }

    public void open(int blockSize, String userAgent) {
        // Resets the range decision and block position before closing any earlier connection, so a
        // reopen starts again from block 0 and asks the range strategy anew.
        mUseRange = -1; // 重置
        mBlockSize = blockSize;
        mBlockIndex = 0;
        close();
        mHttpClient = getHttpClient(userAgent);
        doOpen();
    }

    public void open(String userAgent) {
        open(DEFAULT_BLOCK_SIZE, userAgent);
    }

    @Override
    public int read() throws IOException {
        if (mInputStream != null) {
            int b = mInputStream.read();
            // When the current block ends, opens the next one and returns its first byte, keeping
            // block boundaries out of the caller's view; a -1 from the new block is returned as
            // end of stream.
            if (b == -1) {
                if (hasNext()) { // 如果有下一页，进行下一页的读取
                    doOpenNext();
                    b = mInputStream.read();
                }
            }
            return b;
        }
        return -1;
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return read(buffer, 0, buffer.length);
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (mInputStream != null) {
            if (mUseRange != 1) { // 不支持RANGE查询按照普通下载流程走
                return mInputStream.read(buffer, offset, length);
            }
            // With 50000 bytes remaining, an 8192-byte request reads at most 8192; with 3000
            // remaining, the request is cut to 3000, so one call never crosses into the next
            // block.
            int remaining = getRemainingLength();
            Log.e(TAG, "当前连接还有" + remaining + "字节数据");
            if (remaining > 0) {
                length = length > remaining ? remaining : length;
                int num = mInputStream.read(buffer, offset, length);
                if (remaining >= length) {
                    // When this read finishes the block, the next block is requested at once and
                    // doOpen resets mReadOffset; a short read only advances the offset.
                    if (num == remaining) {
                        if (hasNext()) { // 下载下一个片段
                            doOpenNext();
                        } else {
                            // On the last block the offset still advances, so getRemainingLength reaches 0
                            // and the following call returns -1.
                            mReadOffset += num;
                        }
                    } else {
                        mReadOffset += num;
                    }
                } else {
                    if (remaining <= num) { // 当前请求数据读取完毕, 读取下一页数据
                        doOpenNext();
                    } else {
                        mReadOffset += num;
                    }
                }
                return num;
            } else { // 如果数据读取完毕, 读取下一页数据
                if (hasNext()) {
                    doOpenNext();
                    // Retries against the freshly opened block, whose offset doOpen has reset to
                    // 0.
                    return read(buffer, offset, length);
                } else {
                    return -1;
                }
            }

        }
        return -1;
    }

    public void setHttpProxyStrategy(HttpProxyStrategy strategy) {
        mProxyStrategy = strategy;
    }

    /**
     * The range strategy is consulted only on the first request made by open, so it must be set
     * before open.
     */
    public void setHttpRangeStrategy(HttpRangeStrategy strategy) {
        mRangeStrategy = strategy;
    }

    public void setOnHttpClientErrorListener(HttpClientErrorListener listener) {
        mHttpClientErrorListener = listener;
    }

    // Rethrows any throwable without declaring checked exceptions.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
