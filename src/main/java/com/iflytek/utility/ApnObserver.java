/*
 * A ContentObserver that, on each change it is told of, asks ProxyManager to read the network type
 * again. The handler passed in decides which thread onChange runs on.
 */
package com.iflytek.utility;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

/**
 * On a change of the preferred APN, sets the JVM's proxy to match it again.
 */
public class ApnObserver extends ContentObserver {
	private final Context context;

	public ApnObserver(Context context, Handler handler) {
		super(handler);
		this.context = context;
	}

	@Override
	public void onChange(boolean selfChange) {
		ProxyManager.getInstanceWithContext(context).refreshNetworkType();
	}
}
