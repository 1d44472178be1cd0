/*
 * Requests one page of the ranking list under service q_top_list, code 240. The body holds only
 * paging fields, and responses go to RankTopListParser.
 */
package com.iflytek.http.protocol.rank;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.http.protocol.BaseHttpRequest;
import com.iflytek.http.protocol.PagedProtocol;
import com.iflytek.http.protocol.ResultParser;
import com.iflytek.http.protocol.XmlHttpRequest;
import com.iflytek.utility.IntParser;
import com.iflytek.utility.StringUtils;

/**
 * 排行榜列表
 */
public class RankTopListRequest extends PagedProtocol {

	public RankTopListRequest() {
		this.serviceName = "q_top_list";
		this.protocolCode = 240;
	}

	@Override
	public BaseHttpRequest createRequest() {
		return new XmlHttpRequest(serviceName, new RankTopListParser(), true);
	}

	@Override
	public String getBody() {
		BusinessLogicalProtocol blp = new BusinessLogicalProtocol();
		// An empty page is sent as 0 and an empty page size as null; otherwise both go through
		// IntParser.parse. No other parameters are passed, hence the null first argument.
		return blp.buildPageBody(null, getPageId(),
				StringUtils.isEmpty(getPage()) ? 0 : IntParser.parse(getPage()),
				StringUtils.isEmpty(getPageSize()) ? null : IntParser.parse(getPageSize()));
	}

	@Override
	public ResultParser createParser() {
	    return new RankTopListParser();
	}

}
