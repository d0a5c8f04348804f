package net.ot24.et.ui.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.RemoteViews;

import java.util.ArrayList;

/**
 * Picks one build strategy per process from the SDK level, so every Builder on a device builds
 * through the same path.
 */
public class NotificationCompat {

	//version compat
	private static BuildStrategy impl;
	static {
		// Checked from highest to lowest so a device gets the newest strategy it can run.
		// HONEYCOMB is API 11.
		if (android.os.Build.VERSION.SDK_INT >= 16) {
			impl = new Api16Strategy();
		} else if (android.os.Build.VERSION.SDK_INT >= 14) {
			impl = new Api14Strategy();
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			impl = new Api11Strategy();
		} else {
			impl = new LegacyStrategy();
		}
	}


	/**
	 * Collects notification fields and hands them to the chosen strategy at build(). No setter
	 * here writes contentInfo, fullScreenIntent, largeIcon, progress, usesChronometer, subText,
	 * contentView, number or actions, so they keep Java defaults unless set from within this
	 * package.
	 */
	public static class Builder {
		Context context;
		Notification notification;

		CharSequence contentTitle;
		CharSequence contentText;
		CharSequence contentInfo;

		PendingIntent contentIntent;
		PendingIntent fullScreenIntent;

		boolean indeterminate;
		int progressMax, progress;

		Bitmap largeIcon;
		boolean usesChronometer;
		int priority;
		CharSequence subText;
		RemoteViews contentView;
		int number;
		ArrayList<Action> actions = new ArrayList<Action>();
		Style style;

		public Builder(Context context) {
			this.context = context;
			// Holds the fields the platform Notification already has (icon, flags, vibrate,
			// lights). Title, text and intent are kept apart and merged by the strategy.
			notification = new Notification();
			notification.when = System.currentTimeMillis();
			notification.audioStreamType = Notification.STREAM_DEFAULT;
			priority = (Notification.PRIORITY_DEFAULT);
		}
		/**
		 * Set the small icon to use in the notification layouts.
		 */
		public Builder setSmallIcon(int icon) {
			notification.icon = icon;
			return this;
		}

		/**
		 * Sets the title, which goes in the notification layouts.
		 */
		public Builder setContentTitle(CharSequence title) {
			this.contentTitle = title;
			return this;
		}
		/**
		 * Sets the content text, which goes in the notification layouts.
		 */
		public Builder setContentText(CharSequence text) {
			this.contentText = text;
			return this;
		}
		/**
		 * Supply a {@link PendingIntent} to send when the notification is clicked.
		 */
		public Builder setContentIntent(PendingIntent intent) {
			this.contentIntent = intent;
			return this;
		}

		/**
		 * Set the vibration pattern to use.
		 */
		public Builder setVibrate(long[] pattern) {
			notification.vibrate = pattern;
			return this;
		}


		/**
		 * Set the argb value that you would like the LED on the device to blink, as well as the rate.
		 */
		public Builder setLights(int argb, int onMs, int offMs) {
			notification.ledARGB = argb;
			notification.ledOnMS = onMs;
			notification.ledOffMS = offMs;
			// The lights flag is set only when both durations are non-zero. For example,
			// setLights(green, 300, 0) stores the colour but clears FLAG_SHOW_LIGHTS.
			boolean showLights = notification.ledOnMS != 0 && notification.ledOffMS != 0;
			notification.flags = (notification.flags & ~Notification.FLAG_SHOW_LIGHTS) |
					(showLights ? Notification.FLAG_SHOW_LIGHTS : 0);
			return this;
		}

		/**
		 * Set whether this is an ongoing notification.
		 */
		public Builder setOngoing(boolean ongoing) {
			setFlag(Notification.FLAG_ONGOING_EVENT, ongoing);
			return this;
		}

		/**
		 * Set whether the notification is automatically canceled when the user clicks it.
		 */
		public Builder setAutoCancel(boolean autoCancel) {
			setFlag(Notification.FLAG_AUTO_CANCEL, autoCancel);
			return this;
		}

		/**
		 * Set the default notification options that will be used.
		 * <p>
		 * The value should be one or more of the following fields combined with
		 * bitwise-or:
		 * {@link Notification#DEFAULT_SOUND}, {@link Notification#DEFAULT_VIBRATE},
		 * {@link Notification#DEFAULT_LIGHTS}.
		 * <p>
		 * For all default values, use {@link Notification#DEFAULT_ALL}.
		 */
		public Builder setDefaults(int defaults) {
			notification.defaults = defaults;
			// Only ever adds FLAG_SHOW_LIGHTS. A flag set earlier stays even when defaults no
			// longer include DEFAULT_LIGHTS.
			if ((defaults & Notification.DEFAULT_LIGHTS) != 0) {
				notification.flags |= Notification.FLAG_SHOW_LIGHTS;
			}
			return this;
		}

		private void setFlag(int mask, boolean value) {
			if (value) {
				notification.flags |= mask;
			} else {
				notification.flags &= ~mask;
			}
		}


		/**
		 * Add a rich notification style to be applied at build time.
		 *
		 * @param style Object responsible for modifying the notification style.
		 */
		public Builder setStyle(Style style) {
			// setStyle and Style.setBuilder call each other. The identity checks end the loop:
			// each side assigns first, so the call back finds the same object and returns.
			if (this.style != style) {
				this.style = style;
				if (this.style != null) {
					this.style.setBuilder(this);
				}
			}
			return this;
		}
		/**
		 * Combine all of the options that have been set and return a new {@link Notification}
		 * object.
		 */
		public Notification build() {
			return impl.build(this);
		}
	}
	/**
	 * An object that can apply a rich notification style to a {@link android.app.Notification.Builder}
	 * object.
	 */
	public static abstract class Style {
		CharSequence bigContentTitle;
		CharSequence summaryText;
		boolean summarySet = false;
		Builder builder;
		public void setBuilder(Builder builder) {
			// Mirror of Builder.setStyle. The assignment must come before the call back, or the
			// two would recurse without end.
			if (this.builder != builder) {
				this.builder = builder;
				if (this.builder != null) {
					this.builder.setStyle(this);
				}
			}
		}

	}
	/**
	 * Helper class for generating large-format notifications that include a large image attachment.
	 *
	 * 大图设置
	 *
	 */
	public static class PictureStyle extends Style {
		Bitmap bigPicture;
	}
	/**
	 * Helper class for generating large-format notifications that include lists of
	 * strings.
	 */
	public static class InboxStyle extends Style {
		ArrayList<CharSequence> lines = new ArrayList<CharSequence>();
	}

	/**
	 * Helper class for generating large-format notifications that include a lot of text.
	 */
	public static class TextStyle extends Style {
		CharSequence bigText;

		public TextStyle setBigContentTitle(CharSequence title) {
			bigContentTitle = title;
			return this;
		}

		public TextStyle setBigText(CharSequence text) {
			bigText = text;
			return this;
		}
	}

	interface BuildStrategy {
		Notification build(Builder builder);
	}

	/**
	 * Only this strategy applies priority, subText, chronometer, actions and styles. Api14 drops
	 * those; Api11 also drops progress.
	 */
	static class Api16Strategy implements BuildStrategy {

		@Override
		public Notification build(Builder e) {
			Api16Builder builder = new Api16Builder(e.context, e.notification, e.contentTitle,
					e.contentText, e.contentInfo, e.contentView, e.number, e.contentIntent, e.fullScreenIntent,
					e.largeIcon, e.progressMax, e.progress, e.indeterminate,
					e.usesChronometer, e.priority, e.subText);
			for (Action action : e.actions) {
				builder.addAction(action.icon, action.title, action.actionIntent);
			}
			if (e.style != null) {
				// Only TextStyle, InboxStyle and PictureStyle are recognised. Any other Style
				// subclass is ignored.
				if (e.style instanceof TextStyle) {
					TextStyle textStyle = (TextStyle) e.style;
					builder.setBigTextStyle(textStyle.bigContentTitle,
							textStyle.summarySet,
							textStyle.summaryText,
							textStyle.bigText);
				} else if (e.style instanceof InboxStyle) {
					InboxStyle inboxStyle = (InboxStyle) e.style;
					builder.setInboxStyle(inboxStyle.bigContentTitle,
							inboxStyle.summarySet,
							inboxStyle.summaryText,
							inboxStyle.lines);
				} else if (e.style instanceof PictureStyle) {
					PictureStyle bigPictureStyle = (PictureStyle) e.style;
					builder.setBigPictureStyle(bigPictureStyle.bigContentTitle,
							bigPictureStyle.summarySet,
							bigPictureStyle.summaryText,
							bigPictureStyle.bigPicture);
				}
			}
			return builder.build();
		}
	}

	static class Api14Strategy implements BuildStrategy {
		@Override
		public Notification build(Builder e) {
			return NotificationApi14.build(e.context, e.notification, e.contentTitle,
				e.contentText, e.contentInfo, e.contentView, e.number, e.contentIntent,
				e.fullScreenIntent, e.largeIcon, e.progressMax, e.progress, e.indeterminate);
		}
	}

	static class Api11Strategy implements BuildStrategy {
		@Override
		public Notification build(Builder e) {
			return NotificationApi11.build(e.context, e.notification, e.contentTitle,
				e.contentText, e.contentInfo, e.contentView, e.number, e.contentIntent,
				e.fullScreenIntent, e.largeIcon);
		}
	}

	static class LegacyStrategy implements BuildStrategy {
		@Override
		public Notification build(Builder e) {
			// Fills in and returns the Builder's own Notification, so building twice returns the
			// same object.
			Notification notification = e.notification;
			notification.setLatestEventInfo(e.context, e.contentTitle, e.contentText,
				e.contentIntent);
			// Priority has no field before API 16, so anything above default is mapped to
			// FLAG_HIGH_PRIORITY.
			if (e.priority > Notification.PRIORITY_DEFAULT) {
				notification.flags |= Notification.FLAG_HIGH_PRIORITY;
			}
			return notification;
		}
	}

	/**
	 * Structure to encapuslate a named action that can be shown as part of this notification.
	 */
	public static class Action {
		public int icon;
		public CharSequence title;
		public PendingIntent actionIntent;
	}


}
