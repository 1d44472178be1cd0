/*
 * Requests one page of rings for a column by reusing the rank-list ring request and its parser.
 * Only the service name, protocol code and result type differ, so callers get a
 * QueryColumnResResult that carries RankTopResResult's ring list.
 */
package com.iflytek.http.protocol.querycolumnres;

import com.iflytek.http.protocol.BaseHttpRequest;
import com.iflytek.http.protocol.ResultParser;
import com.iflytek.http.protocol.XmlHttpRequest;
import com.iflytek.http.protocol.rank.RankTopRequest;
import com.iflytek.http.protocol.rank.RankTopResResult;
import com.iflytek.http.protocol.rank.RankTopResultParser;

/**
 * A page of a column's rings (q_col_res): the rank-list ring request with the column id.
 */
public class QueryColumnResProtocol extends RankTopRequest {

	/**
	 * The column id goes to the RankTopRequest constructor; serviceName and protocolCode are set
	 * after super, so they replace whatever values it set.
	 */
	public QueryColumnResProtocol(String columnId) {
		super(columnId);
		serviceName = "q_col_res";
		protocolCode = 243;
	}

	@Override
	public BaseHttpRequest createRequest() {
		return new XmlHttpRequest(serviceName, createParser(), true);
	}

	@Override
	public ResultParser createParser() {
		// The anonymous subclass overrides only newResult, so wherever RankTopResultParser calls
		// it during parsing, a QueryColumnResResult is produced.
		return new RankTopResultParser() {
			@Override
			protected RankTopResResult newResult() {
				return new QueryColumnResResult();
			}
		};
	}
}
