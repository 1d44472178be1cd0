/*
 * Classifies the mobile connection by the APN name that NetworkUtil reports. On a WAP connection
 * it returns the system's default proxy as the gateway. One instance serves the whole app.
 */
package com.iflytek.utility;

import android.content.Context;

/**
 * The kind of the current mobile connection and its WAP gateway. The APN name comes from
 * NetworkUtil (the preferred-APN table is closed to apps); the gateway is the system proxy.
 */
public class APNMgr {

	public enum NetworkType {
		NET, WAP, _3GWAP
	}

	public static class ProxyInfo {
		private final String host;
		private final int port;

		public ProxyInfo(String host, int port) {
			this.host = host;
			this.port = port;
		}

		public String getHost() {
			return host;
		}

		public int getPort() {
			return port;
		}
	}

	private static APNMgr instance;
	private final Context context;

	private APNMgr(Context context) {
		// Keeps the application context, so the shared instance holds no activity.
		this.context = context.getApplicationContext();
	}

	/**
	 * Only the first caller's context is used; contexts passed later are ignored.
	 */
	public static synchronized APNMgr getInstance(Context context) {
		if (instance == null) {
			instance = new APNMgr(context);
		}
		return instance;
	}

	/** "3gwap" gives _3GWAP, any other name with "wap" (cmwap, uniwap…) WAP, the rest NET. */
	public NetworkType getNetworkType() {
		String name = NetworkUtil.getNetworkName(context);
		// Matching ignores case, so "CMWAP" gives WAP, and a null name counts as NET.
		if (name == null || !name.toLowerCase().contains("wap")) {
			return NetworkType.NET;
		}
		return name.toLowerCase().contains("3gwap") ? NetworkType._3GWAP : NetworkType.WAP;
	}

	/** The gateway on a WAP connection, or null. */
	@SuppressWarnings("deprecation")
	public ProxyInfo getProxy() {
		String host = android.net.Proxy.getDefaultHost();
		// Also returns null when the system reports no proxy host, even on a WAP connection.
		if (getNetworkType() == NetworkType.NET || host == null) {
			return null;
		}
		return new ProxyInfo(host, android.net.Proxy.getDefaultPort());
	}
}
