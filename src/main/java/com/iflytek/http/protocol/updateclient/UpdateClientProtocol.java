/*
 * Reports where a client update came from, under service "updateclient" with protocol code 164.
 * downFrom, given at construction, is sent as the only "downfrom" string parameter. The reply is
 * read by UpdateParser from the update package, since this package defines no parser of its own.
 */
package com.iflytek.http.protocol.updateclient;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseHttpRequest;
import com.iflytek.http.protocol.BaseProtocol;
import com.iflytek.http.protocol.XmlHttpRequest;
import com.iflytek.http.protocol.update.UpdateParser;

/**
 * 客户端升级参数上报协议。
 */
public class UpdateClientProtocol extends BaseProtocol {
    private String downFrom;
    
    public UpdateClientProtocol(String downFrom) {
        // serviceName is reused by createRequest for the XmlHttpRequest, so the two stay in step.
        serviceName = "updateclient";
        protocolCode = 164;
        
        this.downFrom = downFrom;
    }
    
    @Override
    public String getBody() {
        ProtocolParams protocolParams = new ProtocolParams();
        protocolParams.addStringParam("downfrom", this.downFrom);
        
        return new BusinessLogicalProtocol().build(protocolParams);
    }

    @Override
    public BaseHttpRequest createRequest() {
        return new XmlHttpRequest(this.serviceName,
                new UpdateParser());
    }
}
