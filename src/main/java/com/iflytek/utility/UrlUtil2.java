package com.iflytek.utility;

/**
 * The name the adapters and push messages use for the URL check; the logic is in UrlUtil.
 */
public class UrlUtil2 extends UrlUtil {
}
