package com.iflytek.ui;

import com.iflytek.http.protocol.UrlBuilder;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;

/**
 * App-wide state: the current config and the URL builder, whose base URL is the config's server
 * URL. Only what the protocol layer calls so far; the start-up issue completes it.
 */
public class AppContext {
	private static final AppContext instance = new AppContext();

	private final ConfigInfo configInfo = new ConfigInfo();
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

	public UrlBuilder getUrlBuilder() {
		return urlBuilder;
	}
}
