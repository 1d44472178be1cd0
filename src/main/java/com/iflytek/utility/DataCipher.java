/*
 * XORs bytes with a repeating key. Since x ^ k ^ k == x, the same call both encodes and decodes.
 */
package com.iflytek.utility;

/**
 * The request-body cipher: each byte is XORed with the key bytes, repeated. Applying encrypt
 * again with the same key gives the plain bytes back, which is how the receiver decodes.
 */
public class DataCipher {
	public static byte[] encrypt(byte[] data, byte[] key) {
		byte[] out = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			// With a 3-byte key, byte 4 uses key[1] (4 % 3). An empty key makes the modulo throw
			// ArithmeticException.
			out[i] = (byte) (data[i] ^ key[i % key.length]);
		}
		return out;
	}
}
