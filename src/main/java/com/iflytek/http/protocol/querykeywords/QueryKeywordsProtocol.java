/*
 * Requests the hot-keyword list one page at a time: the constructor fixes service name and
 * protocol code 159, getBody sends only the inherited paging parameters, and createRequest pairs
 * the service with QueryKeywordsParser to read the reply.
 */
package com.iflytek.http.protocol.querykeywords;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseHttpRequest;
import com.iflytek.http.protocol.PagedProtocol;
import com.iflytek.http.protocol.XmlHttpRequest;

/**
 * 查询热词协议
 * 
 *
 */
public class QueryKeywordsProtocol extends PagedProtocol {

    public QueryKeywordsProtocol() {
        serviceName = "queryhotkeywords";
        protocolCode = 159;
    }

    @Override
    public String getBody() {
        ProtocolParams params = new ProtocolParams();
        addPageParams(params);
        return new BusinessLogicalProtocol().build(params);
    }

    @Override
    public BaseHttpRequest createRequest() {
        return new XmlHttpRequest(serviceName, new QueryKeywordsParser());
    }

}
