/*
 * Converts text to pinyin. It finds runs of CJK characters, sends each run through one shared ICU
 * Transliterator, and splits the output into syllables joined by the separator. isLetter and
 * isHanzi are the character tests.
 */
package com.iflytek.utility;

import android.icu.text.Transliterator;

/**
 * Pinyin of Chinese names for sorting and search, from the platform's ICU "Han-Latin" rules.
 */
public class PinYinHelper {

    /** An item that keeps pinyin keys for sorting and search, such as ContactInfo. */
    public interface PinYinSortable {
        void setFullPinYin(String py);

        void setPrefix(String prefix);

        void setAllWordsPrefix(String prefix);
    }

    /**
     * Created on the first toPinYin call and used only inside that synchronized method, so only
     * one thread at a time touches it.
     */
    private static Transliterator hanToLatin;

    /**
     * Chinese characters become toneless pinyin syllables ("铃声" gives "lingsheng" with separator
     * "", "ling sheng" with " "); the syllables are joined by separator and other characters are
     * kept as they are. Runs of Chinese characters are converted together, so a word's context picks
     * the reading ("重庆" gives "chongqing").
     */
    public static synchronized String toPinYin(String text, String separator) {
        if (hanToLatin == null) {
            hanToLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            int end = i;
            while (end < text.length() && isHanzi(text.charAt(end))) {
                end++;
            }
            // A char outside the range is copied as it is, with no separator around it.
            if (end == i) {
                sb.append(text.charAt(i++));
                continue;
            }
            // The separator goes before each syllable unless nothing has been written yet: "a铃声b"
            // with " " gives "a ling shengb".
            for (String syllable : hanToLatin.transliterate(text.substring(i, end)).trim().split("\\s+")) {
                if (sb.length() > 0) {
                    sb.append(separator);
                }
                sb.append(syllable);
            }
            i = end;
        }
        return sb.toString();
    }

    /** An ASCII letter. */
    public static boolean isLetter(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }

    /** A character of the basic CJK block. */
    public static boolean isHanzi(char c) {
        // Covers only U+4E00 to U+9FA5; rarer ideographs outside that range, and Chinese
        // punctuation, are kept unconverted.
        return c >= '\u4e00' && c <= '\u9fa5';
    }
}
