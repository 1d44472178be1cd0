/*
 * Adds the parsed userinfo to LoginResult's fields; getAccountInfo returns the inherited account
 * field, which is null if the reply had none.
 */
package com.iflytek.http.protocol.modifyuserinfo;

import com.iflytek.http.protocol.loadconfig.UserInfo;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.http.protocol.querydymlist.AccountInfo;

/**
 * Reply of modifyuserinfo: the changed user and account.
 */
public class ModifyUserInfoResult extends LoginResult {
	private static final long serialVersionUID = 1L;

	public UserInfo mUserInfo;

	public void setUserInfo(UserInfo userInfo) {
		mUserInfo = userInfo;
	}

	public AccountInfo getAccountInfo() {
		return mAccountInfo;
	}
}
