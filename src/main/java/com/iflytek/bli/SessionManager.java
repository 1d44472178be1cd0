/*
 * Holds one shared instance. The session id starts empty, and the app code and version are read
 * from MyApplication's static fields on every call.
 */
package com.iflytek.bli;

import com.iflytek.ui.MyApplication;

/**
 * Session state sent with the encrypted requests: the session id (sid header) and the app's code
 * and version.
 */
public class SessionManager {
	private static final SessionManager instance = new SessionManager();

	private String sessionId = "";

	public static SessionManager getInstance() {
		return instance;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getAppCode() {
		return MyApplication.appCode;
	}

	public String getVersion() {
		return MyApplication.versionName;
	}
}
