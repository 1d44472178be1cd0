/*
 * Plain holder for the sync reply; each field is the raw string from the reply, or null when
 * TaskSyncResultParser found no matching key.
 */
package com.iflytek.http.protocol.s_task_sync;

import com.iflytek.http.protocol.BaseResult;

/**
 * Reply of s_task_sync: the saved work's number, share URL, coins and effective-time tips.
 */
public class TaskSyncResult extends BaseResult {
	private static final long serialVersionUID = 1L;

	public String mWkno;
	public String mShareUrl;
	public String mCoin;
	public String mEffTips;
	public String mEffTime;
}
