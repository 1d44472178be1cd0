/*
 * Binds the queryrespage service name to QueryRingResListParser, so every reply is read as a ring
 * list page.
 */
package com.iflytek.http.protocol.queryringreslist;

import com.iflytek.http.protocol.XmlHttpRequest;

/**
 * Sends queryrespage (queryrespage.aspx) and reads the ring list page.
 */
public class QueryRingResListRequest extends XmlHttpRequest {
	public QueryRingResListRequest() {
		super("queryrespage", new QueryRingResListParser());
	}
}
