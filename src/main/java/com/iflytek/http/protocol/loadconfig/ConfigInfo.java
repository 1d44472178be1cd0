/*
 * One ConfigInfo holds the app's running config. Each new reply is parsed into a fresh ConfigInfo
 * and folded in with mergeConfig, and save writes the whole object to the files folder by Java
 * serialization. mergeConfig, getServerUrl and resetToOldUrl share the URL fields, so a switch to
 * a new server can be undone. Login state is read from the account: a non-empty user id means
 * logged in.
 */
package com.iflytek.http.protocol.loadconfig;

import android.content.Context;

import com.iflytek.diytransform7.R;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * The reply of the config request and the app's login and server state: the account, the
 * business info, the server base URL and the client update offer.
 */
public class ConfigInfo extends BaseResult {
	private static final long serialVersionUID = 1L;

	/** System property that overrides the server_url setting until a config reply names another URL. */
	public static final String SERVER_URL_PROPERTY = "com.iflytek.server_url";
	/** File name of the saved config in the app's files folder. */
	public static final String FILE_NAME = "config.dat";

	/**
	 * Package-private so that ConfigParser can fill these fields directly.
	 */
	String mServerUrl;
	private String mOldServerUrl;
	private boolean mUrlChanged;
	String mLoginPwd;
	String mNeedUpdate;
	String mDownloadUrl;
	String mUpdateInfo;
	String mUpdateVersion;
	private AccountInfo mAccountInfo;
	private UserBusinessInfo mUserBussnessInfo;

	public static void save(Context context, ConfigInfo config) throws IOException {
		// Overwrites any saved config. Every field not marked transient, including the account and
		// business info, must be Serializable.
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(context.getFilesDir(), FILE_NAME)));
		try {
			out.writeObject(config);
		} finally {
			out.close();
		}
	}

	/**
	 * Takes the new reply's values. A new server URL replaces the current one, which is kept for
	 * resetToOldUrl, and marks the URL changed.
	 */
	public void mergeConfig(ConfigInfo config) {
		// Status and codes are always taken, so the merged object reports the latest reply.
		status = config.status;
		returnCode = config.returnCode;
		returnDesc = config.returnDesc;
		// For example, with current URL "A" from the setting and a reply naming "B", mOldServerUrl
		// becomes "A", mServerUrl becomes "B" and the flag is set; a reply naming "A" changes
		// nothing.
		if (StringUtils.isNotEmpty(config.mServerUrl) && !config.mServerUrl.equals(getServerUrl())) {
			mOldServerUrl = getServerUrl();
			mServerUrl = config.mServerUrl;
			mUrlChanged = true;
		}
		// Password, account and business info are replaced only when present, so a reply without
		// them keeps the old ones.
		if (config.mLoginPwd != null) {
			mLoginPwd = config.mLoginPwd;
		}
		if (config.mAccountInfo != null) {
			mAccountInfo = config.mAccountInfo;
		}
		if (config.mUserBussnessInfo != null) {
			mUserBussnessInfo = config.mUserBussnessInfo;
		}
		// Update fields are always taken, so a reply without them clears an earlier update offer.
		mNeedUpdate = config.mNeedUpdate;
		mDownloadUrl = config.mDownloadUrl;
		mUpdateInfo = config.mUpdateInfo;
		mUpdateVersion = config.mUpdateVersion;
	}

	/**
	 * The server URL of a merged config reply, else the system property, else the server_url
	 * setting.
	 */
	public String getServerUrl() {
		if (mServerUrl != null) {
			return mServerUrl;
		}
		return System.getProperty(SERVER_URL_PROPERTY, MyApplication.getInstance().getString(R.string.server_url));
	}

	public boolean isUrlChanged() {
		return mUrlChanged;
	}

	public void setUrlChanged(boolean changed) {
		mUrlChanged = changed;
	}

	public void resetToOldUrl() {
		if (mOldServerUrl != null) {
			// After a reset the old URL is held in mServerUrl, so the system property and the
			// setting no longer apply; the changed flag is left as it is.
			mServerUrl = mOldServerUrl;
			mOldServerUrl = null;
		}
	}

	public AccountInfo getAccountInfo() {
		return mAccountInfo;
	}

	public void setAccountInfo(AccountInfo accountInfo) {
		mAccountInfo = accountInfo;
	}

	public UserBusinessInfo getUserBusinessInfo() {
		return mUserBussnessInfo;
	}

	public void setUserBusinessInfo(UserBusinessInfo info) {
		mUserBussnessInfo = info;
	}

	public String getUserId() {
		return mAccountInfo != null ? mAccountInfo.mId : null;
	}

	public boolean isLogin() {
		return StringUtils.isNotEmpty(getUserId());
	}

	public boolean isNotLogin() {
		return !isLogin();
	}

	public String getCaller() {
		return mAccountInfo != null ? mAccountInfo.getCaller() : null;
	}

	public boolean hasCaller() {
		return StringUtils.isNotEmpty(getCaller());
	}

	public String getNickName() {
		return mAccountInfo != null ? mAccountInfo.mNickName : null;
	}

	/** AccountInfo.MOBILE, UNICOM, TELECOM, or UNKNOWN without an account. */
	public int getOperator() {
		return mAccountInfo != null ? mAccountInfo.mOptType : AccountInfo.UNKNOWN;
	}

	public String getUserRingStatus2() {
		return mAccountInfo != null ? mAccountInfo.getRingUser2() : null;
	}

	public String getUserDiyRingStatus2() {
		return mAccountInfo != null ? mAccountInfo.getDiyRingUser2() : null;
	}

	public String getLoginPwd() {
		return mLoginPwd;
	}

	public String getNeedupdate() {
		return mNeedUpdate;
	}

	public String getDownloadUrl() {
		return mDownloadUrl;
	}

	public String getUpdateInfo() {
		return mUpdateInfo;
	}

	public String getUpdateVersion() {
		return mUpdateVersion;
	}
}
