/*
 * Silences the ringer when a call rings during the no-disturb period, and restores the saved mode
 * at the next non-ringing state. setPhoneNoDisturb must be called first, because with no period
 * set the ringer is never silenced.
 */
package com.iflytek.utility;

import android.media.AudioManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Silences the ringer for calls that ring inside the no-disturb period, and gives the ringer mode
 * back when the call is answered or ends.
 */
public class CallStateListener extends PhoneStateListener {
	private final AudioManager audioManager;
	private PhoneNoDisturb phoneNoDisturb;
	/**
	 * -1 means no mode is saved; any other value is the mode to restore.
	 */
	private int savedRingerMode = -1;

	public CallStateListener(AudioManager audioManager) {
		this.audioManager = audioManager;
	}

	public void setPhoneNoDisturb(PhoneNoDisturb phoneNoDisturb) {
		this.phoneNoDisturb = phoneNoDisturb;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		if (state == TelephonyManager.CALL_STATE_RINGING) {
			// The savedRingerMode check stops a repeated RINGING event from saving the already
			// silent mode over the real one.
			if (phoneNoDisturb != null && phoneNoDisturb.isNowInPeriod() && savedRingerMode == -1) {
				savedRingerMode = audioManager.getRingerMode();
				audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
			}
		} else if (savedRingerMode != -1) {
			audioManager.setRingerMode(savedRingerMode);
			savedRingerMode = -1;
		}
	}
}
