/*
 * Posts status-bar notifications for a finished task, a free-text message or caller-supplied
 * content, all built by one private builder. The notification id decides which earlier
 * notification is replaced: a task uses its own id, messages share id 2, and showNotification uses
 * id 4. Every notification closes when tapped and plays the default sound.
 */
package com.iflytek.ui.data;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.iflytek.diytransform7.R;
import com.iflytek.http.protocol.querytaskstatus.QueryTaskStatusResult;

public class NotificationHelper {
	public static void showTaskResult(Context context, QueryTaskStatusResult.TaskItem item) {
		// Nothing is shown when the item or its description is null. The notify id serves as both
		// PendingIntent request code and notification id, so tasks with different ids show side by
		// side, while a repeated id replaces its entry.
		if (item != null && item.mTaskDesc != null) {
			int notifyId = item.getNotifyId();
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Intent intent = new Intent();
			PendingIntent contentIntent = PendingIntent.getActivity(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

			// Only the ticker carries the text; the title and content lines stay empty.
			String tickerText = "√ " + item.mTaskDesc;
			Notification notification = buildNotification(context, tickerText, "", "", contentIntent);

			manager.notify(notifyId, notification);
		}
	}

	public static void showMessage(Context context, String message) {
		// Blank or whitespace-only messages are dropped, and because the id is fixed each new
		// message replaces the one before.
		if (message != null && !"".equals(message.trim())) {
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Intent intent = new Intent();
			PendingIntent contentIntent = PendingIntent.getActivity(context, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

			Notification notification = buildNotification(context, message, "", "", contentIntent);

			manager.notify(2, notification);
		}
	}

	public static void showNotification(Context context, String tickerText, String contentTitle, String contentText, PendingIntent contentIntent) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = buildNotification(context, tickerText, contentTitle, contentText, contentIntent);
		// Cancelling first removes any current id-4 notification, so the new one is posted afresh
		// instead of updating it in place.
		manager.cancel(4);
		manager.notify(4, notification);
	}

	/**
	 * Uses Notification.Builder on Jelly Bean and later and the older field form with
	 * setLatestEventInfo before that, then sets the same flags on both results.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private static Notification buildNotification(Context context, String tickerText, String contentTitle, String contentText, PendingIntent contentIntent) {
		Notification notification;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			Notification.Builder builder = new Notification.Builder(context);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				// Android 8 and later show a notification only on a channel.
				((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(new NotificationChannel(
						"messages", context.getApplicationInfo().loadLabel(context.getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT));
				// Ties the builder to the "messages" channel registered just above under the app's
				// label; registering an existing channel again leaves it unchanged.
				builder.setChannelId("messages");
			}
			builder.setSmallIcon(R.drawable.icon_small).setTicker(tickerText).setWhen(System.currentTimeMillis()).setContentTitle(contentTitle)
					.setContentText(contentText).setContentIntent(contentIntent);
			notification = builder.build();
		} else {
			notification = new Notification();
			notification.icon = R.drawable.icon_small;
			notification.tickerText = tickerText;
			notification.when = System.currentTimeMillis();
			notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
		}
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_SOUND;
		return notification;
	}
}
