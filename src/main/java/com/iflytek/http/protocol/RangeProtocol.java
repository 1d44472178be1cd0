/*
 * Subclasses set and use the protected start and count fields.
 */
package com.iflytek.http.protocol;

/**
 * A request for count items from start on.
 */
public abstract class RangeProtocol extends BaseProtocol {
	protected int start;
	protected int count;
}
