/*
 * Reuses LoginResult unchanged, adding no fields or methods.
 */
package com.iflytek.http.protocol.queryuserinfo;

import com.iflytek.http.protocol.login.LoginResult;

/**
 * Reply of queryuserinfo.
 */
public class QueryUserInfoResult extends LoginResult {
	private static final long serialVersionUID = 1L;
}
