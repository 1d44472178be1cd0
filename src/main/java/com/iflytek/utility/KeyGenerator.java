/*
 * Builds request keys from the clock and derives MD5-based cipher material from them. getKeyBytes
 * gives the raw digest bytes of a key for the XOR cipher; deriveKey gives a hex string for AES
 * from two header values.
 */
package com.iflytek.utility;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import com.iflytek.bli.HexEncoder;

/**
 * Request keys. A key is sent in the URL (t=) or the "t" header, and the cipher key bytes are
 * derived from that text alone, so the receiver can derive the same bytes.
 */
public class KeyGenerator {

	/**
	 * The current time in milliseconds as decimal text: URL safe and new for each request.
	 */
	public static String newKey() {
		return String.valueOf(System.currentTimeMillis());
	}

	/**
	 * The 16 MD5 bytes of the key's UTF-8 text. The context and crypt flag do not change them,
	 * since the receiver gets only the key.
	 */
	public static byte[] getKeyBytes(Context context, String key, boolean crypt) {
		return md5(key);
	}

	/**
	 * The AES key of the encrypted requests: the first 16 hex characters of MD5(timestamp +
	 * requestId), i.e. of the "t" and "f" headers.
	 */
	public static String deriveKey(String timestamp, String requestId) {
		// The two strings are joined with no separator, so "12" + "3" and "1" + "23" give the same
		// key.
		return HexEncoder.encode(md5(timestamp + requestId)).substring(0, 16);
	}

	private static byte[] md5(String text) {
		try {
			// UTF-8 is always supported and every Java platform must provide MD5, so both checked
			// exceptions become IllegalStateException.
			return MessageDigest.getInstance("MD5").digest(text.getBytes("utf-8"));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
