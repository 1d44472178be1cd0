/*
 * Requests the splash image list from service querysplashimages (code 143). The body carries no
 * parameters, and the response goes to SplashImagesResultParser, which collects each image element
 * into a QuerySplashImagesResult.
 */
package com.iflytek.http.protocol.querysplashimages;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseHttpRequest;
import com.iflytek.http.protocol.BaseProtocol;
import com.iflytek.http.protocol.XmlHttpRequest;

/**
 * 请求首页图片(欢迎画面)列表
 */
public class SplashImagesProtocol extends BaseProtocol {

    public SplashImagesProtocol() {
        serviceName = "querysplashimages";
        protocolCode = 143;
    }

    /**
     *  (non-Javadoc)
     * @see com.iflytek.http.protocol.BaseProtocol#getBody()
     */
    @Override
    public String getBody() {
        // This ProtocolParams stays empty, so build receives no fields from this protocol.
        ProtocolParams param = new ProtocolParams();
        BusinessLogicalProtocol blp = new BusinessLogicalProtocol();
        return blp.build(param);
    }

    /**
     * 创建欢迎画面协议的Request
     */
    @Override
    public BaseHttpRequest createRequest() {
        return new XmlHttpRequest(serviceName, new SplashImagesResultParser());
    }
}
