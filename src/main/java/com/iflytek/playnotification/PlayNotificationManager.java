/*
 * cancelNotification removes the notification with NOTIFICATION_ID through the application's
 * NotificationManager, so no activity is needed to call it.
 */
package com.iflytek.playnotification;

import android.app.NotificationManager;
import android.content.Context;

import com.iflytek.ui.MyApplication;

/**
 * The playback notification. PlayerService leaves it in place when it stops playing
 * (stopForeground(false)); leaving the app takes it away.
 */
public class PlayNotificationManager {
	public static final int NOTIFICATION_ID = 1;

	public static void cancelNotification() {
		NotificationManager manager = (NotificationManager) MyApplication.getInstance()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(NOTIFICATION_ID);
	}
}
