/*
 * Carries an update check's answer next to BaseResult's status; UpdateParser fills the four
 * strings through the setters, and callers read the public fields.
 */
package com.iflytek.http.protocol.update;

import com.iflytek.http.protocol.BaseResult;

/**
 * A client update offer: needupdate ("1" optional, "2" forced), download URL, notes and version.
 */
public class CheckVersionResult extends BaseResult {
	private static final long serialVersionUID = 1L;

	/**
	 * Kept as the raw string; no value is checked or converted here.
	 */
	public String mNeedUpdate;
	public String mDownloadUrl;
	public String mUpdateInfo;
	public String mUpdateVersion;

	public void setNeedUpdate(String needUpdate) {
		mNeedUpdate = needUpdate;
	}

	public void setDownloadUrl(String downloadUrl) {
		mDownloadUrl = downloadUrl;
	}

	public void setUpdateInfo(String updateInfo) {
		mUpdateInfo = updateInfo;
	}

	public void setUpdateVersion(String updateVersion) {
		mUpdateVersion = updateVersion;
	}
}
