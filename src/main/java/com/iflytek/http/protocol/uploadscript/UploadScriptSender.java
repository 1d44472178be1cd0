/*
 * Callers set the listener and the input stream, then call start, either passing every block field
 * or after using the setters. start builds the query URL, opens the connection through a new
 * HttpUploader and begins the upload. Each code arriving in onCode is forwarded to the listener as
 * onError. A reply arriving in onStream is parsed by UploadScriptParser and passed to onSuccess,
 * while a null or unparsable reply becomes error code -1.
 */
package com.iflytek.http.protocol.uploadscript;

import android.content.Context;

import com.iflytek.http.HttpUploader;
import com.iflytek.http.UploadThread.UploadListener;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 脚本上传。
 * Uploads one script block over HTTP and hands the parsed reply to the listener; HttpUploader
 * calls back through onCode and onStream.
 */
public class UploadScriptSender implements UploadListener {
    /**
     * A new uploader is created by each start call and kept here so cancel can reach the running
     * upload.
     */
    protected HttpUploader uploader;
    protected UploadScriptListener listener;
    
    protected String appId;
    protected String path;
    protected String requestMethod;
    protected String userId;
    protected int blockIndex;
    protected int blockCount;
    /**
     * Must be set through setInputStream before start, which reads available() on it to get the
     * upload length.
     */
    protected InputStream inputStream;
    
    /**
     * 上传结果回调。
     */
    static public interface UploadScriptListener {
        public void onSuccess(UploadScriptResult result);
        public void onSuccessV5(UploadScriptResultV5 result);
        public void onError(int code);
    }
    
    public UploadScriptSender() {
    }
    
    public void setListener(UploadScriptListener listener) {
        this.listener = listener;
    }
    
    /**
     * 上传参数。
     * @param appId 应用ID。
     * @param userId 用户ID。
     * @param path 源语料路径。
     * @param blockIndex 当前语料索引值。
     * @param blockCount 语料总个数。
     */
    public void start(Context context, String url, String format,
            String appId, String userId, String path, int blockIndex,
            int blockCount) throws IOException {
        this.setAppId(appId);
        this.setUserId(userId);
        this.setPath(path);
        this.setBlockIndex(blockIndex);
        this.setBlockCount(blockCount);
        
        start(context, url, format);
    }
    
    public void start(Context context, String url, String format) throws IOException {
        uploader = new HttpUploader(context);
        uploader.setListener(this);
        // The length sent is whatever available() reports at this moment; a null inputStream
        // throws a NullPointerException here.
        uploader.setUploadData(inputStream, inputStream.available());
        
        String uploadUrl = buildUrl(url, format);
        uploader.openConnection(uploadUrl, requestMethod);
        uploader.start();
    }
    
    /**
     * Appends to url, so url must already end where uploadscript.aspx belongs. With a null path
     * the path parameter is left out: format "txt", appId "a", userId "u", index 0 and count 3
     * give ...uploadscript.aspx?t=txt&appid=a&uid=u&blkindex=0&blkcount=3. Values go in exactly as
     * given, so any value needing escaping must be escaped by the caller.
     */
    protected String buildUrl(String url, String format) {
        if (path != null) {
            url += "uploadscript.aspx?t="
                + format
                + "&appid="
                + appId
                + "&uid="
                + userId
                + "&path="
                + path
                + "&blkindex="
                + blockIndex
                + "&blkcount="
                + blockCount;   
        } else {
            url += "uploadscript.aspx?t="
                + format
                + "&appid="
                + appId
                + "&uid="
                + userId
                + "&blkindex="
                + blockIndex
                + "&blkcount="
                + blockCount;   
        }
        
        return url;
    }
    
    /**
     * Does nothing before start, because uploader is only created there.
     */
    public void cancel() {
        if (uploader != null) {
            uploader.cancel();
        }
    }
    
    @Override
    public void onCode(int code) {
        // Without a listener the code is dropped.
        if (listener != null) {
            listener.onError(code);
        }
    }

    @Override
    public void onStream(InputStream inputStream) {
        if (inputStream == null) {
            // 非法输入流，按错误处理。
            onCode(-1);
            
            return;
        }

        // With no listener the reply is neither read nor parsed.
        if (listener != null) {
            UploadScriptParser parser = new UploadScriptParser();
            UploadScriptResult result = null;

            try {
                // Parse and I/O failures are only logged; result stays null and takes the -1 error
                // path below.
                result = (UploadScriptResult) parser.parse(inputStream);
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (result != null) {
                listener.onSuccess(result);
            } else {
                onCode(-1);
            }
        }
    }
    
    /**
     * 设置应用ID。
     * 此方法必须在start之前调用。
     * @param appId
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * 设置当前语料索引值。
     * 此方法必须在start之前调用。
     * @param blockIndex
     */
    public void setBlockIndex(int blockIndex) {
        this.blockIndex = blockIndex;
    }

    /**
     * @param inputStream the inputStream to set
     */
    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    /**
     * 设置用户ID。
     * 此方法必须在start之前调用。
     * @param userId
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * 设置语料总个数。
     * 此方法必须在start之前调用。
     * @param blockCount
     */
    public void setBlockCount(int blockCount) {
        this.blockCount = blockCount;
    }

    /**
     * 设置源语料路径。
     * 此方法必须在start之前调用。
     * @param path
     */
    public void setPath(String path) {
        this.path = path;
    }
}
