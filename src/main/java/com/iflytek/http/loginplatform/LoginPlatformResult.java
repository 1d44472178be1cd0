/*
 * Holds the token as a public field that is set directly, with status and codes from BaseResult.
 */
package com.iflytek.http.loginplatform;

import com.iflytek.http.protocol.BaseResult;

/**
 * Reply of the login platform: the platform token for the phone number.
 */
public class LoginPlatformResult extends BaseResult {
	private static final long serialVersionUID = 1L;

	public String mPlatformToken;
}
