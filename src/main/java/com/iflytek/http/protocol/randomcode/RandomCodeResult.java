/*
 * Holds the captcha image exactly as the string passed to setImage; it stays null until that is
 * called.
 */
package com.iflytek.http.protocol.randomcode;

import com.iflytek.http.protocol.BaseResult;

/**
 * Reply of randomcode: the captcha image.
 */
public class RandomCodeResult extends BaseResult {
	private static final long serialVersionUID = 1L;

	public String mImage;

	public void setImage(String image) {
		mImage = image;
	}
}
