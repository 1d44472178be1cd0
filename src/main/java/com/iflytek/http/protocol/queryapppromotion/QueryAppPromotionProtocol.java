/*
 * Builds the app-promotion query. getBody passes the page id, the page number and an optional page
 * size to buildPagedBody under the "qpm" key. The reply is read by QueryAppPromotionParser inside
 * an XmlHttpRequest built with an extra true flag.
 */
package com.iflytek.http.protocol.queryapppromotion;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.http.protocol.BaseHttpRequest;
import com.iflytek.http.protocol.PagedProtocol;
import com.iflytek.http.protocol.ResultParser;
import com.iflytek.http.protocol.XmlHttpRequest;
import com.iflytek.utility.IntParser;
import com.iflytek.utility.StringUtils;

/**
 * 查询应用推荐
 * 
 */
public class QueryAppPromotionProtocol extends PagedProtocol {
	public QueryAppPromotionProtocol() {
		serviceName = "q_app_prom";
		protocolCode = 250;
	}

	@Override
	public String getBody() {
		BusinessLogicalProtocol blp = new BusinessLogicalProtocol();

		// size stays null when the page-size text is empty, so buildPagedBody gets no size in that
		// case.
		Integer size = null;
		if (!StringUtils.isEmpty(getPageSize())) {
			size = IntParser.parse(getPageSize());
		}
		// Unlike the page size, the page number is passed through IntParser.parse with no
		// emptiness check.
		return blp.buildPagedBody(null, "qpm", getPageId(), IntParser.parse(getPage()), size);
	}

	@Override
	public ResultParser createParser() {
		return new QueryAppPromotionParser();
	}

	@Override
	public BaseHttpRequest createRequest() {
		return new XmlHttpRequest(serviceName, createParser(), true);
	}

}
