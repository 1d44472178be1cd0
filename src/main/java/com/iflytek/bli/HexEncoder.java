/*
 * Turns a byte array into hex text.
 */
package com.iflytek.bli;

/**
 * Lower-case hex text of bytes, two characters a byte.
 */
public class HexEncoder {
	private static final char[] DIGITS = "0123456789abcdef".toCharArray();

	public static String encode(byte[] data) {
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (byte b : data) {
			// The mask after the shift drops sign bits, so byte -1 gives ff rather than a negative
			// index.
			sb.append(DIGITS[(b >> 4) & 0x0f]).append(DIGITS[b & 0x0f]);
		}
		return sb.toString();
	}
}
