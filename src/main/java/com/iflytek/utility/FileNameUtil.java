/*
 * Hashes text with MD5 and hex-encodes the digest, giving a file name made only of hex digits.
 */
package com.iflytek.utility;

import com.iflytek.bli.HexEncoder;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Turns a URL or key into a file name that is safe on any file system.
 */
public class FileNameUtil {

    /** The MD5 of the text in hex, so the same text always gives the same 32-character name. */
    public static String toFileName(String text) {
        try {
            // The text is hashed as UTF-8 bytes, so the name does not depend on the platform
            // charset.
            return HexEncoder.encode(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this cannot normally happen; it becomes an
            // unchecked IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
