/*
 * Adds paging to a request: page, pgid and pagesize are held as strings, and addPageParams, for
 * subclasses to call, writes them into the request parameters.
 */
package com.iflytek.http.protocol;

import com.iflytek.bli.ProtocolParams;

public abstract class PagedProtocol extends RequestProtocol {
	protected String pageSize;
	protected String page;
	protected String pageId;

	/**
	 * Unset values are passed on as null. The request key is "pagesize", while reply pages use
	 * "pgsize".
	 */
	protected final ProtocolParams addPageParams(ProtocolParams params) {
		params.addStringParam("page", getPage());
		params.addStringParam("pgid", getPageId());
		params.addStringParam("pagesize", getPageSize());

		return params;
	}

	final public String getPage() {
		return page;
	}

	final public void setPage(int nPage) {
		this.page = String.valueOf(nPage);
	}

	final public void setPage(String page) {
		this.page = page;
	}

	final public String getPageId() {
		return pageId;
	}

	final public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

	final public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	final public String getPageSize() {
		return pageSize;
	}
}
