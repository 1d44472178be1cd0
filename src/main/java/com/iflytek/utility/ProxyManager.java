/*
 * Sets or clears the JVM-wide HTTP proxy system properties to follow the network type reported by
 * APNMgr. init must run with a Context before getInstance returns anything but null.
 * refreshNetworkType reapplies the proxy only when the type differs from the remembered one.
 * clearProxy resets the remembered type to NET.
 */
package com.iflytek.utility;

import android.content.Context;

import java.util.Properties;

public class ProxyManager
{
	public static ProxyManager instance = null;

	private Context context;

	private APNMgr.NetworkType networkType;

	private ProxyManager(Context context)
	{
		this.context = context;
	}

	public static ProxyManager getInstance()
	{
		return instance;
	}
	
	public static ProxyManager getInstanceWithContext(Context context)
	{
		init(context);
		
		return instance;
	}

	public static void init(Context context)
	{
		if (instance == null)
		{
			instance = new ProxyManager(context);
		}
	}

	private String proxyHost = null;
	private void applyProxy()
	{
		if (context != null)
		{
			Logger.debug("debug", "setProxy");

			APNMgr.ProxyInfo proxyInfo = APNMgr.getInstance(context).getProxy();
			// A proxy is applied only with a host and a positive port. Otherwise clearProxy
			// removes the properties and also sets networkType to NET, so a later refresh with the
			// same non-NET type runs applyProxy again.
			if (proxyInfo != null && proxyInfo.getHost() != null && proxyInfo.getPort() > 0)
			{
				Properties sysProperties = System.getProperties();
				sysProperties.put("proxySet", "true");
				sysProperties.setProperty("http.proxyHost", proxyInfo.getHost());
				sysProperties.setProperty("http.proxyPort", String.valueOf(proxyInfo.getPort()));
				Logger.info("debug", "proxy:" + proxyInfo.getHost());
				Logger.info("debug", "port:" + proxyInfo.getPort());
			}
			else
			{
				clearProxy();
			}
		}
		else
		{
			clearProxy(); 
			proxyHost = null;
		}
	}

	public void refreshNetworkType()
	{
		APNMgr.NetworkType networkType = APNMgr.getInstance(context).getNetworkType();
		if (this.networkType != networkType)
		{
			this.networkType = networkType;

			applyProxy();
		}
	}

	public void clearProxy()
	{
		networkType = APNMgr.NetworkType.NET; 
		
		Properties sysProperties = System.getProperties();
		sysProperties.remove("http.proxyHost");
		sysProperties.remove("http.proxyPort");
		
		proxyHost = null; 
	}
}
