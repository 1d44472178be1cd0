/*
 * Runs one HTTP exchange and hands the parsed reply to a listener. execute builds the URL through
 * the subclass's buildUrl, opens an HttpDownloader and streams the reply into responseStream. The
 * downloader then calls back onComplete() or onError. onComplete() gunzips the bytes when the
 * request was flagged encrypted, lets the subclass parseStream them, and passes the result through
 * onComplete(BaseResult), which credits mAddMoney and notifies the listener. Both cancel and a
 * cleared soft listener reference suppress the listener callbacks.
 */
package com.iflytek.http.protocol;

import android.content.Context;

import com.iflytek.http.HttpDownloader;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.GzipUtils;
import com.iflytek.utility.Logger;
import com.iflytek.utility.StreamUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;

public abstract class BaseHttpRequest implements  HttpDownloader.Callback
{
    protected HttpDownloader httpConnection = null;
    private ByteArrayOutputStream responseStream = null;
    /**
     * Set by cancel; once it is true no listener callback fires, even if the download still
     * completes.
     */
    protected boolean cancelled = false;
    protected int protocolCode = 0;

    /**
     * Held softly, so a listener that is not strongly referenced elsewhere may be collected, and
     * its callback is then silently skipped.
     */
    protected SoftReference<HttpResponseListener> listener;
    protected long startTime;
    protected String requestName;
    protected Object tag;
    /**
     * Copied from execute's bCrypt; it decides whether onComplete() gunzips the reply.
     */
    protected boolean encrypted = false;

    //解析服务器返回的数据
    protected abstract BaseResult parseStream(ByteArrayOutputStream stream);
    protected abstract String buildUrl(BaseProtocol protocol, String key, boolean bCompress, boolean bCrypt);

    public void cancel()
    {
        cancelled = true;

        if( httpConnection != null )
        {
            httpConnection.cancel();
        }
    }

    @Override
    public void onError(int errorType, String error)
    {
        HttpResponseListener l = listener.get();
        if( l!=null && !cancelled )
        {
            long endTime = System.currentTimeMillis();
            Logger.error("KuRing","接口" + requestName + ": 请求失败，网络请求总耗时：" + (endTime - startTime) + "毫秒");
            l.onHttpRequestError(errorType, protocolCode, error);
        }
    }

    //接收到服务端返回的数据
    protected void onComplete(BaseResult result)
    {
        try
        {
            responseStream.flush();
            responseStream.close();
            if (result != null)
            {
                result.setTag(tag);
                // Money is credited only for a successful result with a positive mAddMoney, and
                // this happens even when the request was cancelled or the listener is gone.
                if (result.requestSuccess() && result.mAddMoney > 0)
                {
                    MyApplication.getInstance().addMoney(result.mAddMoney);
                }
            }
            HttpResponseListener l = listener.get();
            if (l != null && !cancelled)
            {
                long endTime = System.currentTimeMillis();
                Logger.error("KuRing", "接口" + requestName + ": 请求成功，网络请求(+XML解析)总耗时：" + (endTime - startTime) + "毫秒");
                l.onHttpRequestCompleted(result, protocolCode);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void execute(BaseProtocol protocol, HttpResponseListener listener, byte[] body, String key, Context context, boolean bCompress, boolean bCrypt)
    {
        Logger.error("liangma", "BaseRequest request :--->" + protocol.getServiceName());
        String url = buildUrl(protocol, key, bCompress, bCrypt);

        extractRequestName(url);
        this.listener = new SoftReference<HttpResponseListener>(listener);
        this.protocolCode = protocol.getProtocolCode();
        this.encrypted = bCrypt;

        // The connection must exist before the timeout is applied and the download is started
        // below.
        createConnection(body, context);

        // A negative timeout, the default from getTimeout, leaves the downloader's own setting
        // untouched.
        long timeout = getTimeout();
        if( timeout >= 0 ) {
            httpConnection.setTimeout(timeout);
        }

        // A new stream is made on each execute call, so each exchange collects only its own reply
        // bytes.
        responseStream = new ByteArrayOutputStream();
        responseStream.reset();

        startTime = System.currentTimeMillis();

        //从这里开始请求
        httpConnection.download(url, responseStream, this, body);
    }

    public void setTag(Object val)
    {
        this.tag = val;
    }

    public void extractRequestName(String url)
    {
        int start = url.indexOf(".aspx?");
        if (start < 0)
        {
            start = url.indexOf("do?");
            if( start < 0 )
            {
                start = url.indexOf("?");
            }
        }

        if( start >= 0 ) {
            url = url.substring(0, start);
            int begin = url.lastIndexOf("/");
            if (begin >= 0) {
                requestName = url.substring(begin + 1);
            }
        }
    }

    @Override
    public void onProgress(String url, long loaded, String contentType) {
    }

    protected void createConnection(byte[] body, Context context) {
        httpConnection = new HttpDownloader(body, context);
    }

    public long getTimeout() {
        return -1;
    }

    @Override
    public void onComplete() {
        Logger.error("liangma", "请求完成");
        ByteArrayOutputStream realRespStream = null;

        try {
            // If gunzip throws, the raw reply bytes are parsed instead.
            if (encrypted) {
                try {
                    realRespStream = GzipUtils.decompress(responseStream);
                } catch (IOException e) {
                    e.printStackTrace();
                    realRespStream = responseStream;
                }
            } else {
                realRespStream = responseStream;
            }
            Logger.error("somusic","返回包:" + realRespStream.toString());
            BaseResult result = parseStream(realRespStream);
            onComplete(result);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            StreamUtil.close(realRespStream);
            StreamUtil.close(responseStream);
        }
    }
}
