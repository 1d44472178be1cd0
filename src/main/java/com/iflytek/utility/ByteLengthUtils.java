/*
 * Measures text where ASCII characters count 1 and every other char counts 2, and turns that into
 * a word count by halving and rounding up.
 */
package com.iflytek.utility;

/**
 * Text lengths in which a character beyond ASCII, such as a Chinese character, counts twice.
 */
public class ByteLengthUtils {

    /** ASCII counts 1, any other character 2: "ab中" gives 4. */
    public static int getByteLength(String str) {
        int length = 0;
        for (int i = 0; i < str.length(); i++) {
            // Counts per UTF-16 char, so a character outside the BMP, which is stored as two
            // chars, counts 4.
            length += (str.charAt(i) < 0x80) ? 1 : 2;
        }
        return length;
    }

    /** Word count: a Chinese character is one word, two ASCII characters are one; "ab中" gives 2. */
    public static int getWordCount(String str) {
        return (getByteLength(str) + 1) / 2;
    }
}
