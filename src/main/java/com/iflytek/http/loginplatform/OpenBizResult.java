/*
 * A plain holder of public fields with no parsing of its own; it does not extend BaseResult, so it
 * carries no status.
 */
package com.iflytek.http.loginplatform;

/**
 * Outcome of opening a business on the order page. mOpenResultCode is 0 on success, negative on
 * failure; mOperateCode has bit 1 for the ring, 2 or 4 for DIY ring; mCmmRetCode/mCmmRetDesc are
 * the operator's answer.
 */
public class OpenBizResult {
	public int mOpenResultCode;
	public int mOperateCode;
	public String mCmmRetCode;
	public String mCmmRetDesc;
}
