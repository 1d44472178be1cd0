/*
 * Percent-encodes URLs while keeping their structure, and checks text against the platform's web
 * URL pattern.
 */
package com.iflytek.utility;

import android.net.Uri;
import android.util.Patterns;

/**
 * URL helpers.
 */
public class UrlUtil {

    /** Characters of a URL's structure that are kept as they are; "%" keeps existing escapes. */
    private static final String URL_CHARS = ":/?#[]@!$&'()*+,;=%";

    /** Escapes spaces and non-ASCII characters, as UTF-8, and leaves the rest of the URL alone. */
    public static String encodeUrl(String url) {
        // "a b/中" becomes "a%20b/%E4%B8%AD". An existing "%20" is left as it is, because "%" is
        // allowed.
        return Uri.encode(url, URL_CHARS);
    }

    /** True for an http(s) or other web address with a host. */
    public static boolean isValidUrl(String url) {
        // matches() requires the whole text to be a URL, not just part of it.
        return url != null && Patterns.WEB_URL.matcher(url).matches();
    }
}
