/*
 * Requests the new-ring list page by page under service querynewring and protocol code 160. The
 * body holds only the inherited paging parameters, and the reply is parsed by
 * QueryRingResListParser.
 */
package com.iflytek.http.protocol.querynewring;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseHttpRequest;
import com.iflytek.http.protocol.PagedProtocol;
import com.iflytek.http.protocol.XmlHttpRequest;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListParser;

/**
 * 新品首发请求协议
 * 
 *
 */
public class QueryNewRingProtocol extends PagedProtocol {

    public QueryNewRingProtocol() {
        serviceName = "querynewring";
        protocolCode = 160;
    }

    @Override
    public String getBody() {
        ProtocolParams params = new ProtocolParams();
        addPageParams(params);
        return new BusinessLogicalProtocol().build(params);
    }

    @Override
    public BaseHttpRequest createRequest() {
        return new XmlHttpRequest(serviceName, new QueryRingResListParser());
    }

}
