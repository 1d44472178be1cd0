/*
 * Encrypts a string with AES in ECB mode with PKCS5 padding, then hex-encodes the ciphertext
 * through HexEncoder and returns that text as UTF-8 bytes, so callers get printable bytes rather
 * than raw cipher output.
 */
package com.iflytek.utility;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import com.iflytek.bli.HexEncoder;

/**
 * Aes加解密。<br>
 * 
 * <br>
 */
public class AesCipher
{
	/**
	 * AES加密，密钥必须是16字节长。
	 * 
	 * @param src
	 *            需要加密的字符串。
	 * @param key
	 *            密钥。
	 * @return 加密后的数据。
	 * @throws InvalidKeyException
	 * @throws NoSuchPaddingException
	 * @throws NoSuchAlgorithmException
	 * @throws IllegalBlockSizeException
	 * @throws BadPaddingException
	 * @throws UnsupportedEncodingException
	 */
	public static byte[] encrypt(String src, String key) throws InvalidKeyException, NoSuchPaddingException,
			NoSuchAlgorithmException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException
	{
		// Bad input gives null instead of an exception. The check counts characters, not bytes, so
		// a 16-character key with non-ASCII characters yields more than 16 UTF-8 key bytes.
		if (src == null || key == null || key.length() != 16)
		{
			return null;
		}

		// 用密钥字节创建AES密钥
		byte[] aesLen = key.getBytes("utf-8");
		SecretKeySpec sks = new SecretKeySpec(aesLen, "AES");
		// 创建密码器
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		byte[] bsrc = src.getBytes("utf-8");
		cipher.init(Cipher.ENCRYPT_MODE, sks);
		// doFinal always returns whole 16-byte blocks; for example, 5 input bytes pad to one
		// block.
		return HexEncoder.encode(cipher.doFinal(bsrc)).getBytes("utf-8");
	}
}
