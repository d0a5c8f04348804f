package net.ot24.et.ui.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

/**
 * Builds a notification with the platform Notification.Builder of API 11-13, copying the base
 * fields from a Notification that NotificationCompat.Builder has filled.
 */
@TargetApi(11)
class NotificationApi11 {

	@SuppressWarnings("deprecation")
	static Notification.Builder builder(Context context, Notification n, CharSequence contentTitle,
			CharSequence contentText, CharSequence contentInfo, RemoteViews tickerView, int number,
			PendingIntent contentIntent, PendingIntent fullScreenIntent, Bitmap largeIcon) {
		return new Notification.Builder(context)
				.setWhen(n.when)
				.setSmallIcon(n.icon, n.iconLevel)
				.setContent(n.contentView)
				.setTicker(n.tickerText, tickerView)
				.setSound(n.sound, n.audioStreamType)
				.setVibrate(n.vibrate)
				.setLights(n.ledARGB, n.ledOnMS, n.ledOffMS)
				.setOngoing((n.flags & Notification.FLAG_ONGOING_EVENT) != 0)
				.setOnlyAlertOnce((n.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0)
				.setAutoCancel((n.flags & Notification.FLAG_AUTO_CANCEL) != 0)
				.setDefaults(n.defaults)
				.setContentTitle(contentTitle)
				.setContentText(contentText)
				.setContentInfo(contentInfo)
				.setContentIntent(contentIntent)
				.setDeleteIntent(n.deleteIntent)
				.setFullScreenIntent(fullScreenIntent, (n.flags & Notification.FLAG_HIGH_PRIORITY) != 0)
				.setLargeIcon(largeIcon)
				.setNumber(number);
	}

	@SuppressWarnings("deprecation")
	static Notification build(Context context, Notification n, CharSequence contentTitle,
			CharSequence contentText, CharSequence contentInfo, RemoteViews tickerView, int number,
			PendingIntent contentIntent, PendingIntent fullScreenIntent, Bitmap largeIcon) {
		return builder(context, n, contentTitle, contentText, contentInfo, tickerView, number,
				contentIntent, fullScreenIntent, largeIcon).getNotification();
	}
}
