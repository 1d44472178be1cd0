/*
 * The alarm state lives in two places. The alarmEnabled field changes at once in startAlarm and
 * cancelAlarm, while the preferences are written only by saveAlarmState. A caller therefore sets
 * or cancels the alarm and then saves, and a new instance reads the saved flag back. The saved
 * time is where queryPushMessages starts its query, and onHttpRequestCompleted turns the reply
 * into notifications.
 */
package com.iflytek.ui.helper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestFactory;
import com.iflytek.http.protocol.HttpResponseListener;
import com.iflytek.http.protocol.pushmsg.BaiduPushMessage;
import com.iflytek.http.protocol.querysyspushmsg.QuerySysPushMsgRequest;
import com.iflytek.http.protocol.querysyspushmsg.QuerySysPushMsgResult;
import com.iflytek.player.PlayerService;
import com.iflytek.ui.data.NotificationHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The local push reminder alarm. When it goes off it starts PlayerService with
 * "start_local_push_alarm", which fetches the system push messages of the interval
 * (queryPushMessages) and sets it again for the configured interval; the state saved is whether it
 * is set and when it was last set for a whole interval.
 */
public class LocalPushHelper implements HttpResponseListener {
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

	/**
	 * Set and cancel build equal intents (same service, same action, request code 0). So cancel
	 * finds the alarm set earlier, and a new set replaces that alarm rather than adding a second
	 * one.
	 */
	private PendingIntent getAlarmIntent() {
		Intent intent = new Intent(context, PlayerService.class).setAction("start_local_push_alarm");
		return PendingIntent.getService(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	/** @param delayMs milliseconds from now */
	public void startAlarm(long delayMs) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP counts in wall-clock time and wakes the device, so moving the device clock
		// moves the alarm too.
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
			// While the alarm is off, the previously saved time is left as it was.
			editor.putLong(KEY_TIME, System.currentTimeMillis());
		}
		editor.apply();
	}

	public boolean isAlarmEnabled() {
		return alarmEnabled;
	}

	public long getLastAlarmTime() {
		// Returns 0 before any save, which makes the query start at the epoch.
		return prefs.getLong(KEY_TIME, 0);
	}

	/**
	 * Asks for the system push messages that started after the alarm was last set; each that
	 * names something to open shows as a notification.
	 */
	public void queryPushMessages() {
		// Formatted in the device's default time zone.
		String startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(getLastAlarmTime()));
		QuerySysPushMsgRequest request = new QuerySysPushMsgRequest(startTime, 0);
		HttpRequestFactory.createRequest(request, this, request.getBody(), context);
	}

	@Override
	public void onHttpRequestCompleted(BaseResult result, int protocolCode) {
		if (!(result instanceof QuerySysPushMsgResult) || !result.requestSuccess()) {
			// Failed or unexpected replies show nothing; onHttpRequestError likewise does nothing.
			return;
		}
		for (QuerySysPushMsgResult.BaiduSystemPushMessageWrapper wrapper : ((QuerySysPushMsgResult) result).mMessageList) {
			BaiduPushMessage message = wrapper.mMessage;
			// A missing message, or one that gives no intent to open, is skipped.
			PendingIntent intent = message == null ? null : message.getPendingIntentOrReceiver(context);
			if (intent != null) {
				NotificationHelper.showNotification(context, message.getTitle(), message.getTitle(),
						message.getDescription(), intent);
			}
		}
	}

	@Override
	public void onHttpRequestError(int errorType, int protocolCode, String error) {
	}
}
