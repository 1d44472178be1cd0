/*
 * Holds five on/off client preferences in memory and moves them to and from the private "settings"
 * SharedPreferences file. loadSettings builds an instance and fills it from the file. The getters
 * and setters touch only the in-memory copy, and save writes all five keys back in one commit, so
 * a setter change is lost unless save follows.
 */
package com.iflytek.ui.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.Serializable;

public class ClientSettings implements Serializable {

	private static final long serialVersionUID = -4621768621406850509L;

	/**
	 * Each initializer matches the default that load passes to getBoolean, so a key missing from
	 * the file gives the same value as a new object: push info and update on, the other three off.
	 */
	private boolean mIsHandsetOpen = false;

	private boolean mIsPostWeiBoOpen = false;

	private boolean mIsPushInfoOpen = true;

	private boolean mIsUpdateDymOpen = true;

	private boolean mIsPlayStartAudioOpen = false;

	public static final String CLIENT_SETTING_FILE = "settings";
	public static final String KEY_MODE = "handset_mode";
	public static final String KEY_POST_WEIBO = "post_weibo";
	public static final String KEY_PUSH_INFO = "push_info";
	public static final String KEY_UPDATE_DYM = "update_dym";
	public static final String KEY_START_AUDIO = "start_audio";

	/**
	 * Private, so it runs only from loadSettings on a freshly built instance, overwriting every
	 * field from the file.
	 */
	private void load(Context context) {
		SharedPreferences pref = context.getSharedPreferences(CLIENT_SETTING_FILE, Context.MODE_PRIVATE);
		mIsHandsetOpen = pref.getBoolean(KEY_MODE, false);
		mIsPostWeiBoOpen = pref.getBoolean(KEY_POST_WEIBO, false);
		mIsPushInfoOpen = pref.getBoolean(KEY_PUSH_INFO, true);
		mIsUpdateDymOpen = pref.getBoolean(KEY_UPDATE_DYM, true);
		mIsPlayStartAudioOpen = pref.getBoolean(KEY_START_AUDIO, false);
	}

	public static ClientSettings loadSettings(Context context) {
		ClientSettings settings = new ClientSettings();
		settings.load(context);
		return settings;
	}

	public boolean isHandsetOpen() {
		return mIsHandsetOpen;
	}

	public boolean isPlayStartAudio() {
		return mIsPlayStartAudioOpen;
	}

	public boolean isPostWeiBoOpen() {
		return mIsPostWeiBoOpen;
	}

	public boolean isPushInfoOpen() {
		return mIsPushInfoOpen;
	}

	public boolean isUpdateDymOpen() {
		return mIsUpdateDymOpen;
	}

	public void save(Context context) {
		SharedPreferences pref = context.getSharedPreferences(CLIENT_SETTING_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(KEY_MODE, mIsHandsetOpen);
		editor.putBoolean(KEY_POST_WEIBO, mIsPostWeiBoOpen);
		editor.putBoolean(KEY_PUSH_INFO, mIsPushInfoOpen);
		editor.putBoolean(KEY_UPDATE_DYM, mIsUpdateDymOpen);
		editor.putBoolean(KEY_START_AUDIO, mIsPlayStartAudioOpen);
		// commit writes the file synchronously on the calling thread before it returns.
		editor.commit();
	}

	public void setHandsetMode(boolean isOpen) {
		mIsHandsetOpen = isOpen;
	}

	public void setIsPlayStartAudio(boolean isAudio) {
		mIsPlayStartAudioOpen = isAudio;
	}

	public void setPostWeiBoStatus(boolean isOpen) {
		mIsPostWeiBoOpen = isOpen;
	}

	public void setPushInfoStatus(boolean isOpen) {
		mIsPushInfoOpen = isOpen;
	}

	public void setUpdateDymStatus(boolean isOpen) {
		mIsUpdateDymOpen = isOpen;
	}

}
