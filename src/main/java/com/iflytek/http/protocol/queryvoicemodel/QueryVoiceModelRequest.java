/*
 * Builds the voice-model query request, identified by the service name and protocol code set in
 * the constructor. The body carries no parameters, and each request gets its own new
 * QueryVoiceModelParser.
 */
package com.iflytek.http.protocol.queryvoicemodel;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseHttpRequest;
import com.iflytek.http.protocol.BaseProtocol;
import com.iflytek.http.protocol.XmlHttpRequest;

/**
 * 查询变声模型请求
 */
public class QueryVoiceModelRequest extends BaseProtocol {

	public QueryVoiceModelRequest() {
		this.serviceName = "queryvoicemodel";
		this.protocolCode = 142;
	}
	
	@Override
	public BaseHttpRequest createRequest() {
		// A fresh parser per request matters because the parser stores the raw XML of the response
		// it is reading.
		return new XmlHttpRequest(serviceName, new QueryVoiceModelParser());
	}

	@Override
	public String getBody() {
		ProtocolParams params = new ProtocolParams();
		BusinessLogicalProtocol blp = new BusinessLogicalProtocol();
		return blp.build(params);
	}

}
