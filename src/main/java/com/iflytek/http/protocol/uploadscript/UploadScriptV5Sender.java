/*
 * Variant of the script uploader for the v5 endpoint. It keeps its parent's upload flow but builds
 * a u_wk URL that takes the user id from the app's config instead of the userId field. It also
 * buffers the whole reply in memory, parses it with UploadScriptV5Parser and reports the outcome
 * through onSuccessV5.
 */
package com.iflytek.http.protocol.uploadscript;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.ui.AppContext;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 脚本上传V5。
 */
public class UploadScriptV5Sender extends UploadScriptSender {
    /**
     * The fmt value fixed at construction, kept separate from the t value passed into buildUrl.
     */
    private String format;
    
    public UploadScriptV5Sender(String format) {
        this.format = format;
    }
    
    @Override 
    protected String buildUrl(String url, String format) {
        if (null != path) {
            ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
            if (configInfo == null) {
                return "";
            }
            String userId = configInfo.getUserId() == null ? "" : configInfo.getUserId();
            url = url.concat("v5/").concat("u_wk?t=")
                    .concat(format)
                    .concat("&userid=")
                    .concat(userId)
                    .concat("&url=")
                    .concat(path)
                    .concat("&index=")
                    .concat(String.valueOf(blockIndex + 1))
                    .concat("&total=")
                    .concat(String.valueOf(blockCount))
                    .concat("&fmt=")
                    .concat(this.format);
        } else {
            ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
            if (configInfo == null) {
                return "";
            }
            String userId = configInfo.getUserId() == null ? "" : configInfo.getUserId();
            url = url.concat("v5/").concat("u_wk?t=")
                    .concat(format)
                    .concat("&userid=")
                    .concat(userId)
                    .concat("&url=")
                    .concat("")
                    .concat("&index=")
                    .concat(String.valueOf(blockIndex + 1))
                    .concat("&total=")
                    .concat(String.valueOf(blockCount))
                    .concat("&fmt=")
                    .concat(this.format);
        }
        return url;
    }

    @Override
    public void onStream(InputStream inputStream) {
        if (inputStream == null) {
            // 非法输入流，按错误处理。
            onCode(-1);
            return;
        }
        if (listener != null) {
            UploadScriptResultV5 result = null;
            try {
                // UploadScriptV5Parser.parse is given a ByteArrayOutputStream, so the reply is
                // first copied into memory byte by byte until read returns -1.
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                int b = inputStream.read();
                while (b != -1) {
                    output.write(b);
                    b = inputStream.read();
                }
                UploadScriptV5Parser parser = new UploadScriptV5Parser();
                result = (UploadScriptResultV5)parser.parse(output);
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Any read or parse failure leaves result null and is reported as code -1 through
            // onCode.
            if (result != null) {
                listener.onSuccessV5(result);
            } else {
                onCode(-1);
            }
        }
    }
}
