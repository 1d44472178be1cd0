/*
 * Every address getter goes through resolveUrl. That method reads the server URL from the app
 * configuration on each call, so a changed configuration applies at once. getLocalPath instead
 * hands the address to the player's proxy rewrite.
 */
package com.iflytek.ui.helper;

import android.content.Context;

import com.iflytek.player.UrlProxyHelper;
import com.iflytek.ui.AppContext;
import com.iflytek.utility.Logger;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Addresses of the files the app fetches. The server gives them relative to its own address, or
 * whole.
 */
public class DownloadHelper {

	/**
	 * Completes a server-relative address against the server URL; a whole address, or any address
	 * while the server URL is unknown, comes back as it is.
	 */
	public static String resolveUrl(Context context, String url) {
		String base = AppContext.getInstance().getConfigInfo().getServerUrl();
		if (url == null || base == null) {
			return url;
		}
		try {
			return new URL(new URL(base), url).toString();
		} catch (MalformedURLException e) {
			// A malformed server URL, or an address with an unknown scheme, ends here and is
			// returned untouched.
			return url;
		}
	}

	public static String getFullUrl(Context context, String url) {
		return resolveUrl(context, url);
	}

	public static String getImageUrl(Context context, String url) {
		return resolveUrl(context, url);
	}

	public static String getDownloadUrl(Context context, String url) {
		return resolveUrl(context, url);
	}

	/** The address MediaPlayer is to use: through the local proxy on a WAP network. */
	public static String getLocalPath(Context context, String url) {
		return UrlProxyHelper.rewriteWapUrl(context, url);
	}

	public static void markDownloading(Context context, String url) {
		Logger.info("DownloadHelper", "开始下载：" + url);
	}
}
