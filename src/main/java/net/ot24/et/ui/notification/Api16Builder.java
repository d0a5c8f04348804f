/*
 * Wraps the platform Notification.Builder for API 16 and later. The constructor copies a prepared
 * Notification's fields, plus separately passed content values, into the builder. The style
 * setters attach a big-text, big-picture or inbox style to that same builder, and build turns the
 * accumulated state into the final Notification. Style setters must therefore run before build to
 * take effect.
 */
package net.ot24.et.ui.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import java.util.ArrayList;

@TargetApi(16)
class Api16Builder {

	/**
	 * Single builder shared by the constructor, the style setters and build.
	 */
	private Notification.Builder mBuilder;

	@SuppressWarnings("deprecation")
	public Api16Builder(Context context, Notification n, CharSequence contentTitle, CharSequence contentText,
	                    CharSequence contentInfo, RemoteViews tickerView, int number, PendingIntent contentIntent,
	                    PendingIntent fullScreenIntent, Bitmap largeIcon, int progressMax, int progress,
	                    boolean progressIndeterminate, boolean showWhen, int priority, CharSequence subText) {
		// Each flag bit of the source notification becomes a boolean: ongoing, only-alert-once and
		// auto-cancel. FLAG_HIGH_PRIORITY decides whether the full-screen intent is treated as
		// high priority. The showWhen argument drives the chronometer setting.
		mBuilder = new Notification.Builder(context)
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
				.setSubText(subText)
				.setContentInfo(contentInfo)
				.setContentIntent(contentIntent)
				.setDeleteIntent(n.deleteIntent)
				.setFullScreenIntent(fullScreenIntent, (n.flags & Notification.FLAG_HIGH_PRIORITY) != 0)
				.setLargeIcon(largeIcon)
				.setNumber(number)
				.setUsesChronometer(showWhen)
				.setPriority(priority)
				.setProgress(progressMax, progress, progressIndeterminate);

	}

	public void addAction(int icon, CharSequence title, PendingIntent intent) {
		mBuilder.addAction(icon, title, intent);
	}

	@SuppressWarnings("deprecation")
	public void setBigTextStyle(CharSequence bigContentTitle, boolean summarySet, CharSequence summaryText, CharSequence bigText) {
		Notification.BigTextStyle style = new Notification.BigTextStyle(mBuilder)
				.setBigContentTitle(bigContentTitle)
				.bigText(bigText);
		// Summary text is applied only when summarySet is true; otherwise the style keeps no
		// summary, even if summaryText is non-null.
		if (summarySet) {
			style.setSummaryText(summaryText);
		}
	}

	@SuppressWarnings("deprecation")
	public void setBigPictureStyle(CharSequence bigContentTitle, boolean summarySet, CharSequence summaryText, Bitmap bigPicture) {
		Notification.BigPictureStyle style = new Notification.BigPictureStyle(mBuilder)
				.setBigContentTitle(bigContentTitle)
				.bigPicture(bigPicture);

		if (summarySet) {
			style.setSummaryText(summaryText);
		}

	}

	@SuppressWarnings("deprecation")
	public void setInboxStyle(CharSequence bigContentTitle, boolean summarySet, CharSequence summaryText, ArrayList<CharSequence> lines) {
		Notification.InboxStyle style = new Notification.InboxStyle(mBuilder)
				.setBigContentTitle(bigContentTitle);
		if (summarySet) {
			style.setSummaryText(summaryText);
		}
		// Lines are added in list order. An empty list adds none, and a null list throws
		// NullPointerException.
		for (CharSequence line : lines) {
			style.addLine(line);
		}
	}

	public Notification build() {
		return mBuilder.build();
	}


}
