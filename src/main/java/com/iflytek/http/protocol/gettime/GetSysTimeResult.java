/*
 * Keeps the time as the string the reply gave; nothing here parses it into a date.
 */
package com.iflytek.http.protocol.gettime;

import com.iflytek.http.protocol.BaseResult;

/**
 * Reply of gettime: the server's time.
 */
public class GetSysTimeResult extends BaseResult {
	private static final long serialVersionUID = 1L;

	public String mSysTime;

	public void setSysTime(String sysTime) {
		mSysTime = sysTime;
	}
}
