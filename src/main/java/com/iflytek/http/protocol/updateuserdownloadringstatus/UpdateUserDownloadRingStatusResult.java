/*
 * Holds the reply next to BaseResult's status; only the ring status has a setter, and the two
 * counts are public ints that read 0 until assigned.
 */
package com.iflytek.http.protocol.updateuserdownloadringstatus;

import com.iflytek.http.protocol.BaseResult;

/**
 * Reply of updateuserdownloadringstatus: the DIY ring setting and the cancel and download counts.
 */
public class UpdateUserDownloadRingStatusResult extends BaseResult {
	private static final long serialVersionUID = 1L;

	public String mColorRingStatus;
	public int mCancelTimes;
	public int mDownloadTimes;

	public void setColorRingStatus(String status) {
		mColorRingStatus = status;
	}
}
