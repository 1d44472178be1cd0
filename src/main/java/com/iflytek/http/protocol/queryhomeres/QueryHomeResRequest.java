/*
 * Request for the home page's recommended rings (service q_home_res, code 245). It takes its
 * paging from RankTopListRequest, but sends through an XmlHttpRequest and reads the reply with
 * QueryHomeResParser.
 */
package com.iflytek.http.protocol.queryhomeres;

import com.iflytek.http.protocol.BaseHttpRequest;
import com.iflytek.http.protocol.ResultParser;
import com.iflytek.http.protocol.XmlHttpRequest;
import com.iflytek.http.protocol.rank.RankTopListRequest;

/**
 * 推荐页铃声: a page of the recommended rings of the home screen's first tab, paged as the rank
 * lists are.
 */
public class QueryHomeResRequest extends RankTopListRequest {

	public QueryHomeResRequest() {
		this.serviceName = "q_home_res";
		this.protocolCode = 245;
	}

	@Override
	public BaseHttpRequest createRequest() {
		return new XmlHttpRequest(serviceName, createParser(), true);
	}

	@Override
	public ResultParser createParser() {
		return new QueryHomeResParser();
	}
}
