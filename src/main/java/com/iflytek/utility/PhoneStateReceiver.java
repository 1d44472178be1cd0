/*
 * Maps the phone-state broadcast to PlayerService calls: the IDLE state ends the interruption, and
 * any other state begins it.
 */
package com.iflytek.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.iflytek.player.PlayerService;

/**
 * Registered by PlayerService, which is then the context here: pauses playback while a call rings
 * or is taken, and resumes it when the phone is idle again.
 */
public class PhoneStateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
		// Broadcasts with no state, or delivered to a context that is not PlayerService, are
		// ignored.
		if (!(context instanceof PlayerService) || state == null) {
			return;
		}
		// RINGING and OFFHOOK both call beginInterrupt, so the interruption lasts from the first
		// ring to the end of the call.
		if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
			((PlayerService) context).endInterrupt();
		} else {
			((PlayerService) context).beginInterrupt();
		}
	}
}
