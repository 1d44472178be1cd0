/*
 * Builds the request that reports a download for one app: the constructor stores the id and fixes
 * the service name and protocol code 166, getBody wraps the id as the only "appid" string
 * parameter, and createRequest pairs an XmlHttpRequest with the generic ResultParser rather than a
 * dedicated parser.
 */
package com.iflytek.http.protocol.updateAppDownloadTimes;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseHttpRequest;
import com.iflytek.http.protocol.BaseProtocol;
import com.iflytek.http.protocol.ResultParser;
import com.iflytek.http.protocol.XmlHttpRequest;

/**
 * 更新软件下载信息协议操作类。
 */
public class UpdateAppDownloadTimesProtocol extends BaseProtocol {
    // 应用id
    private String appId;

    /**
     * 软件下载参数更新。
     */
    public UpdateAppDownloadTimesProtocol(String appId) {
        this.appId = appId;

        // serviceName is passed to XmlHttpRequest in createRequest, so the request and this
        // protocol share the same name.
        serviceName = "updateappdownloadtimes";
        protocolCode = 166;
    }

    @Override
    public String getBody() {
        // A fresh parameter set is built on each call, so the body always reflects the current
        // appId.
        ProtocolParams protocolParams = new ProtocolParams();
        protocolParams.addStringParam("appid", this.appId);
        return new BusinessLogicalProtocol().build(protocolParams);
    }

    /**
     * 返回对应的接受解析处理类
     */
    @Override
    public BaseHttpRequest createRequest() {
        return new XmlHttpRequest(serviceName, new ResultParser());
    }
}
