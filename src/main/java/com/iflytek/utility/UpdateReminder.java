/*
 * Stores one ignored version string in the private "update_reminder" SharedPreferences, reached
 * through the application instance.
 */
package com.iflytek.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.ui.MyApplication;

/**
 * Remembers the version whose optional update the user asked not to be reminded of.
 */
public class UpdateReminder {
	private static final String PREFS_NAME = "update_reminder";
	private static final String KEY_IGNORED_VERSION = "ignored_version";

	public static void ignoreVersion(String version) {
		// Only one version is kept, so ignoring a new one replaces the old. apply writes in the
		// background but updates the in-memory value at once, so isIgnored sees the change
		// immediately.
		prefs().edit().putString(KEY_IGNORED_VERSION, version).apply();
	}

	public static boolean isIgnored(String version) {
		// A null version is never ignored.
		return version != null && version.equals(prefs().getString(KEY_IGNORED_VERSION, null));
	}

	private static SharedPreferences prefs() {
		return MyApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
