/*
 * Prepares requests in one of two modes chosen by requestMode. Mode 0 puts createParams into a
 * query URL built by a SimpleHttpRequest. Mode 1 AES-encrypts getBody, gzips it into body and
 * targets the service URL for serviceName and moduleName. prepareRequest also makes a fresh
 * timestamp and requestId, which getHeaders then sends, so headers should be read after
 * prepareRequest.
 */
package com.iflytek.http.protocol;

import com.iflytek.bli.ProtocolParams;
import com.iflytek.bli.SessionManager;
import com.iflytek.ui.AppContext;
import com.iflytek.utility.AesCipher;
import com.iflytek.utility.GzipUtils;
import com.iflytek.utility.KeyGenerator;
import com.iflytek.utility.Logger;
import com.iflytek.utility.StringUtils;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public abstract class EncryptedProtocol extends RequestProtocol {
    protected String moduleName = "";

    protected abstract ProtocolParams createParams();

    private String timestamp;
    private String requestId;
    /**
     * Only 0 and 1 are acted on; any other value leaves url and body unchanged.
     */
    public int requestMode = 0;

    @Override
    public void prepareRequest() {
        timestamp = KeyGenerator.newKey();

        requestId = UUID.randomUUID().toString();
        // With the dashes stripped, the UUID text becomes a 32-character hex id.
        requestId = requestId.replace("-", "");

        if (requestMode == 0) {
            // This request instance only serves to reach its URL builder and is discarded
            // afterwards.
            BaseHttpRequest currentRequest = this.createRequest();
            if (currentRequest instanceof SimpleHttpRequest) {
                SimpleHttpRequest simpleRequest = (SimpleHttpRequest) currentRequest;
                url = simpleRequest.buildUrlWithParams(createParams());
            }
        } else if (requestMode == 1) {
            executeEncrypted();
        }
    }

    private void executeEncrypted() {
        requestText = this.getBody();
        Logger.error("somusic","request：" + requestText);
        // An empty body leaves url and body as they were.
        if (StringUtils.isNotEmpty(requestText)) {
            byte[] encryptSrc = null;
            // The key is derived from the same timestamp and requestId that getHeaders sends as t
            // and f.
            String encryptKey = KeyGenerator.deriveKey(timestamp, requestId);

            try {
                encryptSrc = AesCipher.encrypt(requestText, encryptKey);

                ByteArrayOutputStream srcStream = new ByteArrayOutputStream();
                srcStream.write(encryptSrc);

                ByteArrayOutputStream gzipStream = GzipUtils.compress(srcStream);
                if (gzipStream != null) {
                    // gzip
                    body = gzipStream.toByteArray();
                    gzipStream.close();
                }
                srcStream.close();
            } catch (Exception e) {
                e.printStackTrace();

                // If a step after encryption throws, the uncompressed ciphertext is sent instead.
                body = encryptSrc;
            }

            url = AppContext.getInstance().getUrlBuilder().buildServiceUrl(serviceName, moduleName);
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("t", timestamp);
        headers.put("f", requestId);
        headers.put("sid", SessionManager.getInstance().getSessionId());
        headers.put("Accept-Encoding","gzip,*") ;

        return headers;
    }

    @Override
    public BaseHttpRequest createRequest() {
        return new SimpleHttpRequest(moduleName, serviceName, createParser());
    }

}
