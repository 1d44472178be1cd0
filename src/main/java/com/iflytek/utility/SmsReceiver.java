/*
 * Runs SmsNoDisturbObserver's check whenever an SMS broadcast arrives, creating the observer on
 * first use with the application context.
 */
package com.iflytek.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered with the highest priority for incoming SMS, so the SMS sound is muted for the
 * no-disturb period before the messaging app plays it (SmsNoDisturbObserver mutes and restores).
 */
public class SmsReceiver extends BroadcastReceiver {
	private SmsNoDisturbObserver observer;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (observer == null) {
			// A null Handler is passed. onChange(false) is then called directly below, not through
			// a content-observer registration.
			observer = new SmsNoDisturbObserver(null, context.getApplicationContext());
		}
		observer.onChange(false);
	}
}
