/*
 * One result type shared by several replies, so callers handle the user the same way. Parsers fill
 * the fields through the setters, and a field stays null when its reply has no such part.
 * ModifyUserInfoResult and OpenRingResult extend it.
 */
package com.iflytek.http.protocol.login;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.loadconfig.UserBusinessInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.takefreeusediyring.FreeTips;

/**
 * A reply that carries the user: business info, account and free-use tips (login, bind account,
 * user info, open ring).
 */
public class LoginResult extends BaseResult {
	private static final long serialVersionUID = 1L;

	public UserBusinessInfo mUserBussnessInfo;
	public AccountInfo mAccountInfo;
	public FreeTips mFreeTips;

	public void setUserBusinessInfo(UserBusinessInfo info) {
		mUserBussnessInfo = info;
	}

	public void setAccountInfo(AccountInfo accountInfo) {
		mAccountInfo = accountInfo;
	}

	public void setFreeTips(FreeTips freeTips) {
		mFreeTips = freeTips;
	}
}
