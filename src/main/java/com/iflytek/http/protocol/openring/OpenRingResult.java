/*
 * Adds no fields; it is a separate type over LoginResult's business info, account and tips.
 */
package com.iflytek.http.protocol.openring;

import com.iflytek.http.protocol.login.LoginResult;

/**
 * Reply of OpenRingOrDiyRing: the user's business info after opening.
 */
public class OpenRingResult extends LoginResult {
	private static final long serialVersionUID = 1L;
}
