/*
 * Holds a prepared request: prepareRequest turns getBody into an encrypted, optionally gzipped
 * body and builds the URL that getUrl and getBodyBytes then return. Subclasses override getBody,
 * and may override createParser and getHeaders, which default to null.
 */
package com.iflytek.http.protocol;

import com.iflytek.ui.AppContext;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.DataCipher;
import com.iflytek.utility.GzipUtils;
import com.iflytek.utility.KeyGenerator;
import com.iflytek.utility.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

public abstract class RequestProtocol extends BaseProtocol {
    protected String url;
    protected byte[] body;
    protected boolean compress = true;
    /**
     * Only passed to the URL builder and returned by isEncrypted; prepareRequest puts the body
     * through DataCipher either way.
     */
    protected boolean encrypt = true;
    /**
     * true selects buildV5Url, false selects buildAspxUrl.
     */
    protected boolean useAltUrl = true; // 使用备用 URL
    protected boolean noRetry = false;

    protected String requestText;

    public byte[] getBodyBytes() {
        return body;
    }

    public ResultParser createParser() {
        return null;
    }

    public Map<String, String> getHeaders() {
        return null;
    }

    public String getUrl() {
        return url;
    }

    public boolean isEncrypted() {
        return encrypt;
    }

    public void prepareRequest() {
        String requestText = getBody();

        Logger.error("somusic","请求包: " + requestText);

        // A fresh key is made on each call; it feeds both the cipher key bytes and the URL.
        String key = KeyGenerator.newKey();
        try {
            // crypt false selects the same key bytes that HttpRequestFactory uses for protocols
            // that need no encryption.
            byte[] encryptKey = KeyGenerator.getKeyBytes(MyApplication.getInstance(), key, false);
            byte[] encryptSrc = DataCipher.encrypt(requestText.getBytes("utf-8"), encryptKey);

            if (compress) {
                try {
                    ByteArrayOutputStream srcStream = new ByteArrayOutputStream();
                    srcStream.write(encryptSrc);

                    ByteArrayOutputStream gzipStream = GzipUtils.compress(srcStream);
                    body = gzipStream.toByteArray();
                    srcStream.close();
                    gzipStream.close();
                } catch (IOException e) {
                    // compress is reset before the URL is built, so the URL flag matches the
                    // uncompressed body that is sent.
                    compress = false;
                    body = encryptSrc;
                }
            } else {
                body = encryptSrc;
            }
        } catch (Exception e) {

        }
        if (useAltUrl) {
            url = AppContext.getInstance().getUrlBuilder().buildV5Url(serviceName, key, compress, encrypt);
        } else {
            url = AppContext.getInstance().getUrlBuilder().buildAspxUrl(serviceName, key, compress, encrypt);
        }

        Logger.error("somusic","请求地址: " + url);

    }
}
