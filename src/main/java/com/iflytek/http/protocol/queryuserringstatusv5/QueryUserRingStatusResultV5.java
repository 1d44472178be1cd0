/*
 * Plain holder for the status reply; every field is a raw string that stays null until the code
 * reading the reply assigns it.
 */
package com.iflytek.http.protocol.queryuserringstatusv5;

import com.iflytek.http.protocol.BaseResult;

/**
 * Reply of q_ringanddiystatus: the user's ring and DIY ring status and charge.
 */
public class QueryUserRingStatusResultV5 extends BaseResult {
	private static final long serialVersionUID = 1L;

	public String mCRingStatus;
	public String mCRingDetail;
	public String mDiyRingStatus;
	public String mDiyRingDetail;
	public String mChargeType;
	public String mChargeID;
	public String mChargeCode;
}
