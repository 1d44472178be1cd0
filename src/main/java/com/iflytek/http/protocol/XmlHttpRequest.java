/*
 * Sends a request to a URL built from the constructor's serviceName and parses the reply with the
 * given ResultParser. alternate chooses between buildAspxUrl and buildV5Url. timeoutMillis, set
 * only by the four-argument constructor, is applied by execute when it is zero or more.
 */
package com.iflytek.http.protocol;

import com.iflytek.ui.AppContext;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class XmlHttpRequest extends BaseHttpRequest {
    protected ResultParser parser;

    private String serviceName;
    private boolean alternate = false;
    private long timeoutMillis = -1;


    /**
     * alternate is false, so URLs come from buildAspxUrl, and no timeout is set.
     */
    public XmlHttpRequest(String serviceName, ResultParser parser) {
        this.serviceName = serviceName;
        this.parser = parser;
        this.alternate = false;
    }

    public XmlHttpRequest(String serviceName, ResultParser parser, boolean alternate) {
        this.serviceName = serviceName;
        this.parser = parser;
        this.alternate = alternate;
    }

    /**
     * A negative timeout behaves like the shorter constructors.
     */
    public XmlHttpRequest(String serviceName, ResultParser parser, boolean alternate, long timeout) {
        this.serviceName = serviceName;
        this.parser = parser;
        this.alternate = alternate;
        this.timeoutMillis = timeout;
    }

    @Override
    protected BaseResult parseStream(ByteArrayOutputStream outputStream) {
        // Parse failures return null. Other exceptions propagate to BaseHttpRequest.onComplete(),
        // which prints them and notifies no listener.
        try {
            return parser.parse(outputStream);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    //构造请求url
    @Override
    protected String buildUrl(BaseProtocol protocol, String key, boolean bCompress, boolean bCrypt) {
        String url = null;
        // The protocol argument is not used. The URL comes from the serviceName given at
        // construction, and alternate picks buildV5Url.
        if (!alternate) {
            url = AppContext.getInstance().getUrlBuilder().buildAspxUrl(serviceName, key, bCompress, bCrypt);
        } else {
            url = AppContext.getInstance().getUrlBuilder().buildV5Url(serviceName, key, bCompress, bCrypt);
        }
        return url;
    }

    @Override
    public long getTimeout() {
        return timeoutMillis;
    }
}
