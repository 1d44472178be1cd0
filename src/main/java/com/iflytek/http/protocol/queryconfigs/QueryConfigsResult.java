/*
 * Carries the settings reply; mLocalPushConfig is null when the reply had no localpush object, and
 * QueryConfigsParser fills it otherwise.
 */
package com.iflytek.http.protocol.queryconfigs;

import com.iflytek.http.protocol.BaseResult;

import java.io.Serializable;

/**
 * The server's client settings; here the local push reminder.
 */
public class QueryConfigsResult extends BaseResult {
	private static final long serialVersionUID = 1L;

	public LocalPushConfig mLocalPushConfig;

	/**
	 * Whether the reminder alarm runs, and its interval in seconds.
	 */
	public static class LocalPushConfig implements Serializable {
		private static final long serialVersionUID = 1L;

		public boolean isalarm;
		public int interval;
	}
}
