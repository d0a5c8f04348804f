/*
 * Posts and cancels status-bar notifications through a singleton that holds the context and
 * NotificationManager. showNotification, showMissCall and showCalling all feed
 * showNotificationById. That method builds an old-style Notification and a NotificationCompat one
 * with the same title, text, intent and alerts, then posts the first on API 16 or lower and the
 * second above. Ids come from hash codes: this object's toString plus a running counter for
 * messages, or the caller's toString for ongoing call notices, which cancel recomputes.
 */
package net.ot24.et.ui.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.RemoteViews;

import net.ot24.et.utils.ExceptionLogger;
import net.ot24.et.utils.ResourceUtils;

/**
 * 状态栏显示
 * 
 */
public class CallNotifier {
	// 使用的资源
	private Notification notification;// 状态栏通知
	private Context context;// 运行上下文
	private NotificationManager manager;
	/**
	 * Set by the constructor as well as getInstance, so the first CallNotifier built becomes the
	 * shared one.
	 */
	private static CallNotifier instance;

	public static final String sdPath = Environment
			.getExternalStorageDirectory().getPath();// 获取SD卡路径

	private CallNotifier(Context context) {
		this.context = context;
		manager = (NotificationManager) this.context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		instance = this;
	}

	/**
	 * Synchronized so concurrent first calls create one instance. Only the first context is kept;
	 * later context arguments are ignored.
	 */
	public synchronized static CallNotifier getInstance(Context context) {
		if (instance == null) {
			instance = new CallNotifier(context);
		}

		return instance;
	}

	/**
	 * Bumped by showNotification and showMissCall. showImageNotification reads it without bumping,
	 * so it reuses the latest message id and replaces that notification.
	 */
	int count;

	/**
	 * 显示新通知
	 * @param title   标题
	 * @param msg     内容
	 * @param isCall		未使用,通知总是点击后消失
	 * @param intent        通知后的要跳转的页面
	 * @param playSound     是否有声音
	 * @param vib 		是否震动
	 * @param led		是否亮灯
	 */
	public void showNotification(String title, String msg, boolean isCall,
			Intent intent, boolean playSound, boolean vib,boolean led) {
		count++;
		// Math.abs of the int sum. Example: a hash of 5 and count 1 give id 6, and the next call
		// gives 7, so each message gets its own slot.
		int id = Math.abs(toString().hashCode() + (count));
		showNotificationById(ResourceUtils.getDrawableId("ic_launcher"), title, msg, intent,
				false, id, playSound, vib,led);
	}

	/**
	 * Uses the caller's id, so a second missed call with the same id replaces the first. It is
	 * posted silently, without vibration or light, and clears on click.
	 */
	public void showMissCall(String title, String msg, boolean isCall,
			Intent intent, int id) {
		count++;
		showNotificationById(android.R.drawable.sym_call_missed, title, msg,
				intent, false, id, false, false,false);
	}

	public void cancelAll() {
		manager.cancelAll();
	}

	public void showCalling(Object caller, int title, int msg,
			boolean isCall, Intent i) {
		// The id is derived from the caller's toString, so cancel with the same caller
		// removes this notification. It is posted as ongoing.
		int id = Math.abs(caller.toString().hashCode());
		this.showNotificationById(ResourceUtils.getDrawableId("ic_launcher"), title, msg, i,
				true, id, false, false,false);
	}

	public void cancel(Object caller) {
		int id = Math.abs(caller.toString().hashCode());
		manager.cancel(id);
	}

	/**
	 * Resolves both string resource ids through the stored context before delegating to the String
	 * overload.
	 */
	private void showNotificationById(int iconId, int title, int msg,
			Intent intent, boolean isCall, int id, boolean playSound, boolean vib,boolean led) {
		showNotificationById(iconId, context.getString(title),
				context.getString(msg), intent, isCall, id, playSound, vib,led);
	}

	private void showNotificationById(int iconId, String title, String msg,
			Intent intent, boolean isCall, int id, boolean playSound, boolean vib,boolean led) {
		Log.i("see", "SDPATH  shi  " + sdPath);
		// 当前系统版本
		int currentApiVersion = Build.VERSION.SDK_INT;
		// 显示通知
		notification = new Notification(iconId, title,
				System.currentTimeMillis());// 创建一个通知

		// Plain assignment, so the flags start as exactly one of ongoing or auto-cancel; the light
		// flag may be ORed in later.
		if (isCall) {
			// 通知予以显示,并不自动清除
			notification.flags = Notification.FLAG_ONGOING_EVENT;
		} else {
			// 点击后自动清除通知
			notification.flags = Notification.FLAG_AUTO_CANCEL;
		}

		// Replaces any flags the caller had set on its Intent; the new-task flag is needed to
		// start an activity from a non-activity context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 以新任务启动
		// 产生通知的内容。点击后，将Intent设置为主程序的Intent
		PendingIntent contentIntent = PendingIntent.getActivity(context,
				id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// 设置通知，包括图标，标题，内容内容，Intent
		notification.setLatestEventInfo(context, title, msg, contentIntent);
		Log.i("see", "通知栏11");

		// 设定震动的静音之类的
		long[] vibrate = { 100, 200, 100, 300 };// 震动模式
		try {
			if (playSound) {
				Log.i("see", "通知栏22");
				notification.defaults |= Notification.DEFAULT_SOUND;
			}
			if (vib) {
				Log.i("see", "通知栏33");
				notification.defaults |= Notification.DEFAULT_VIBRATE;
				notification.vibrate = vibrate;
			}
			if(led){
				Log.i("see", "通知栏44");
				//灯
				notification.defaults |= Notification.DEFAULT_LIGHTS;
				notification.ledARGB = Color.GREEN;
				notification.ledOnMS = 300;
				notification.ledOffMS = 1000;
				notification.flags |= Notification.FLAG_SHOW_LIGHTS;

			}
		} catch (Exception e) {
			Log.i("see", "通知栏声音资源为空");
			ExceptionLogger.log(e);
		}
		// 兼容版本的通知
		NotificationCompat.Builder notificationNew = new NotificationCompat.Builder(context)
				.setSmallIcon(ResourceUtils.getDrawableId("ic_launcher"))// 设置状态栏中的小图标
				.setContentTitle(title)
				.setContentText(msg)
				.setContentIntent(contentIntent);
		if (isCall) {
			// 通知予以显示,并不自动清除
			notificationNew.setOngoing(true);
		} else {
			// 点击后自动清除通知
			notificationNew.setAutoCancel(true);
		}
		try {
			// Rebuilt from zero, so only sound and vibration go into the defaults here. Lights are
			// set explicitly below, and setLights turns on the show-lights flag because both
			// durations are non-zero.
			int defaults = 0;
			if (playSound) {
				Log.i("see", "通知栏55");
				defaults |= Notification.DEFAULT_SOUND;
			}
			if (vib) {
				Log.i("see", "通知栏66");
				defaults |= Notification.DEFAULT_VIBRATE;
			}
			notificationNew.setDefaults(defaults);
			if (vib) {
				notificationNew.setVibrate(vibrate);// 震动的模式
			}
			if (led) {
				notificationNew.setLights(Color.GREEN, 300, 1000);
			}
		} catch (Exception e) {
			Log.i("see", "通知栏声音资源为空");
			ExceptionLogger.log(e);
		}

		// With the API 16 strategy this becomes a big-text style, so long messages can expand.
		NotificationCompat.TextStyle bTextStyle = new NotificationCompat.TextStyle();
		bTextStyle.setBigContentTitle(title);
		bTextStyle.setBigText(msg);
		notificationNew.setStyle(bTextStyle);
		// API 16 itself still posts the old-style object. Only versions above 16 use the
		// NotificationCompat result.
		if (currentApiVersion <= 16) {
			manager.notify(id, notification);
		} else {
			manager.notify(id, notificationNew.build());
		}
		Log.i("see", "currentApiVersion版本是" + currentApiVersion);
	}

	public void showImageNotification(byte[] byteArray, String names,
			String msgs, String time, Intent intent) {
		// A null byte array posts nothing.
		if (byteArray != null) {
			int id = Math.abs(toString().hashCode() + (count));
			Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0,
					byteArray.length);

			long when = System.currentTimeMillis();
			notification = new Notification();
			notification.icon = ResourceUtils.getDrawableId("ic_launcher");
			// Always posted as ongoing, so it is not cleared on click.
			notification.flags = Notification.FLAG_ONGOING_EVENT;

			RemoteViews contentviews = new RemoteViews(
					context.getPackageName(),
					ResourceUtils.getLayoutId("et_notification"));

			contentviews.setTextViewText(ResourceUtils.getId("notify_name"), names);
			contentviews.setTextViewText(ResourceUtils.getId("notify_msg"), msgs);
			contentviews.setTextViewText(ResourceUtils.getId("notify_time"), time);

			contentviews.setImageViewBitmap(ResourceUtils.getId("notify_imageLog"),
					bitmap);

			notification.contentView = contentviews;
			// Request code 0 is shared by every image notification. With FLAG_UPDATE_CURRENT, the
			// newest intent's extras overwrite those of earlier ones still showing.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentIntent = contentIntent;
			manager.notify(id, notification);
		}

	}
}
