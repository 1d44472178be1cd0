/*
 * One eagerly created instance, shared through getInstance. Its UrlBuilder asks configInfo for the
 * server URL on every call, so replacing or changing the config moves the base URL with it.
 */
package com.iflytek.ui;

import android.content.Context;

import com.iflytek.http.protocol.UrlBuilder;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.utility.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

/**
 * App-wide state: the current config, read at start from the file ConfigInfo.save writes and
 * merged with the server's reply by the splash screen, and the URL builder, whose base URL is the
 * config's server URL.
 */
public class AppContext {
	private static final AppContext instance = new AppContext();

	/**
	 * Never null; loadConfig replaces the object, so references taken before it keep the old one.
	 */
	private ConfigInfo configInfo = new ConfigInfo();
	/** Set once a server reply has been merged into the config in this run. */
	private boolean configLoaded;
	private final UrlBuilder urlBuilder = new UrlBuilder(new UrlBuilder.BaseUrlProvider() {
		@Override
		public String getBaseUrl() {
			return configInfo.getServerUrl();
		}
	});

	public static AppContext getInstance() {
		return instance;
	}

	public ConfigInfo getConfigInfo() {
		return configInfo;
	}

	/** Takes the config saved in the app's files, if there is a readable one. */
	public void loadConfig(Context context) {
		File file = new File(context.getFilesDir(), ConfigInfo.FILE_NAME);
		// With no file, as on a first run, the empty default stays.
		if (!file.exists()) {
			return;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			try {
				configInfo = (ConfigInfo) in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Logger.error("AppContext", "saved config unreadable: " + e);
		}
	}

	public void setConfigLoaded(boolean loaded) {
		configLoaded = loaded;
	}

	public UrlBuilder getUrlBuilder() {
		return urlBuilder;
	}
}
