/*
 * Holds the share details returned after a ring is set; setShareFormat also saves the format
 * through CacheForEverHelper under the kind it is given.
 */
package com.iflytek.http.protocol.setcolorringbyidv3;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.takefreeusediyring.FreeTips;

/**
 * Reply of setcolorringbyidv3: the share details of the ring that was set.
 */
public class ShareResult extends BaseResult {
	private static final long serialVersionUID = 1L;

	public String mShareUrl;
	public String mShareFormat;
	public String mDymId;
	public String mWorkId;
	public String mWorkType;
	public String mAudioUrl;
	public FreeTips mFreeTips;
	public String mEffecttimetips;
	public String mEffecttime;

	/**
	 * Keeps the share text format and saves it as the format of its kind: 1 ring, 2 event, 3
	 * theme, 4 other.
	 */
	public void setShareFormat(int kind, String format) {
		// The field is set for every kind, but only kinds 1 to 4 are saved; any other kind, such
		// as 0 or 5, only updates mShareFormat.
		mShareFormat = format;
		if (kind == 1) {
			CacheForEverHelper.saveRingShareFormat(format);
		} else if (kind == 2) {
			CacheForEverHelper.saveEvtShareFormat(format);
		} else if (kind == 3) {
			CacheForEverHelper.saveThemeShareFormat(format);
		} else if (kind == 4) {
			CacheForEverHelper.saveExcShareFormat(format);
		}
	}
}
