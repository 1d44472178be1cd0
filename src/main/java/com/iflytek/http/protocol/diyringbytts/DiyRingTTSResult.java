/*
 * Holds the audio URL through a getter and setter, with status and codes from BaseResult; the URL
 * stays null until set.
 */
package com.iflytek.http.protocol.diyringbytts;

import com.iflytek.http.protocol.BaseResult;

/**
 * Reply of diyringbytts: the URL of the spoken ring.
 */
public class DiyRingTTSResult extends BaseResult {
	private static final long serialVersionUID = 1L;

	private String audioUrl;

	public String getAudioUrl() {
		return audioUrl;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}
}
