/*
 * Adds the cache id, total, start and count as protected fields, filled through setters, for
 * subclasses to read.
 */
package com.iflytek.http.protocol;

/**
 * A result that carries the server's cache id and the start/count window it covers.
 */
public class HasCacheResult extends BaseResult {
	private static final long serialVersionUID = 1L;

	protected String cacheId;
	protected int total;
	protected int start;
	protected int count;

	public void setCacheId(String cacheId) {
		this.cacheId = cacheId;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
