package net.ot24.et.ui.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

/**
 * Builds a notification on API 14-15: the API 11 fields plus the progress bar.
 */
@TargetApi(14)
class NotificationApi14 {

	@SuppressWarnings("deprecation")
	static Notification build(Context context, Notification n, CharSequence contentTitle,
			CharSequence contentText, CharSequence contentInfo, RemoteViews tickerView, int number,
			PendingIntent contentIntent, PendingIntent fullScreenIntent, Bitmap largeIcon,
			int progressMax, int progress, boolean progressIndeterminate) {
		return NotificationApi11.builder(context, n, contentTitle, contentText, contentInfo,
				tickerView, number, contentIntent, fullScreenIntent, largeIcon)
				.setProgress(progressMax, progress, progressIndeterminate)
				.getNotification();
	}
}
