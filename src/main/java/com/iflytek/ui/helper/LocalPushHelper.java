package com.iflytek.ui.helper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.iflytek.player.PlayerService;

/**
 * The local push reminder alarm. When it goes off it starts PlayerService with
 * "start_local_push_alarm", which sets it again for the configured interval; the state saved is
 * whether it is set and when it was last set for a whole interval.
 */
public class LocalPushHelper {
	private static final String PREFS = "local_push";
	private static final String KEY_ENABLED = "alarm_enabled";
	private static final String KEY_TIME = "last_alarm_time";

	private final Context context;
	private final SharedPreferences prefs;
	private boolean alarmEnabled;

	public LocalPushHelper(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		alarmEnabled = prefs.getBoolean(KEY_ENABLED, false);
	}

	private PendingIntent getAlarmIntent() {
		Intent intent = new Intent(context, PlayerService.class).setAction("start_local_push_alarm");
		return PendingIntent.getService(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	/** @param delayMs milliseconds from now */
	public void startAlarm(long delayMs) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayMs, getAlarmIntent());
		alarmEnabled = true;
	}

	public void cancelAlarm() {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(getAlarmIntent());
		alarmEnabled = false;
	}

	/** Saves whether the alarm is set, and, when it is, now as the start of its interval. */
	public void saveAlarmState() {
		SharedPreferences.Editor editor = prefs.edit().putBoolean(KEY_ENABLED, alarmEnabled);
		if (alarmEnabled) {
			editor.putLong(KEY_TIME, System.currentTimeMillis());
		}
		editor.apply();
	}

	public boolean isAlarmEnabled() {
		return alarmEnabled;
	}

	public long getLastAlarmTime() {
		return prefs.getLong(KEY_TIME, 0);
	}
}
