/*
 * Four public strings next to BaseResult's status; only the path has a setter, and the three URLs
 * stay null until assigned directly.
 */
package com.iflytek.http.protocol.uploadscript;

import com.iflytek.http.protocol.BaseResult;

/**
 * Reply of uploadscript: where the uploaded block went and the resulting audio and images.
 */
public class UploadScriptResult extends BaseResult {
	private static final long serialVersionUID = 1L;

	public String mPath;
	public String mAudioUrl;
	public String mOriImgUrl;
	public String mThumbImgUrl;

	public void setPath(String path) {
		mPath = path;
	}
}
