/*
 * Rewrites HTTP URLs to pass through the local HTTP proxy when both the connection name and the
 * APN type indicate WAP, and returns any other URL unchanged.
 */
package com.iflytek.player;

import android.content.Context;

import com.iflytek.http.LocalHttpProxy;
import com.iflytek.utility.APNMgr;
import com.iflytek.utility.NetworkUtil;

/**
 * 播放器使用url时，在wap网络下需要经过本地http代理。
 *
 */
public class UrlProxyHelper {
	/**
	 * 将url重写，加入代理。
	 * @param context 上下文
	 * @param originalUrl 原始地址。
	 * @return 返回的url，在wap网络下改为经过本地http代理的地址。
	 */
	public static final String rewriteWapUrl(Context context, String originalUrl){
		String targetHost = null;
		if(!originalUrl.startsWith("http")){
			return originalUrl;
		}
		
		String connName = NetworkUtil.getNetworkName(context);
		if(connName == null){
			connName = "Wifi";
		}
		
		//只有当当前的有效网络为wap，且得到的网络类型也为wap时才使用代理服务器
		if(connName.trim().toLowerCase().contains("wap") && 
		  (APNMgr.getInstance(context).getNetworkType() == APNMgr.NetworkType.WAP || APNMgr.getInstance(context).getNetworkType() == APNMgr.NetworkType._3GWAP)){
			
			int i = originalUrl.indexOf("//") + 2;
			
			//组装到绝对路径
			int slash = originalUrl.indexOf("/", i);
			i = slash < 0 ? originalUrl.length() : slash;
			targetHost = originalUrl.substring(0, i);
			originalUrl = originalUrl.substring(i);

			LocalHttpProxy.setTargetHost(targetHost);

			return "http://127.0.0.1:" + LocalHttpProxy.port + originalUrl;
			
		}
		
		return originalUrl;
	}
}
