/*
 * Describes the app-list query. The constructor fixes the service name and protocol code, and
 * getBody sends only the paging parameters. createRequest pairs the service with
 * QueryAppListParser, so the XML reply becomes a QueryAppListResult.
 */
package com.iflytek.http.protocol.queryapplist;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseHttpRequest;
import com.iflytek.http.protocol.PagedProtocol;
import com.iflytek.http.protocol.XmlHttpRequest;

/**
 * 查询应用列表协议
 */
public class QueryAppListProtocol extends PagedProtocol{
    public QueryAppListProtocol(){
        serviceName = "queryapplist";
        protocolCode = 163;
    }
    
	@Override
	public String getBody() {
        ProtocolParams params = new ProtocolParams();
        // The body holds no parameters other than the inherited paging ones.
        addPageParams(params);
        BusinessLogicalProtocol protocol = new BusinessLogicalProtocol();
        return protocol.build(params);
	}


	@Override
	public BaseHttpRequest createRequest() {
		return new XmlHttpRequest(serviceName, new QueryAppListParser());
	}

}
