/*
 * Broadcast receiver that restarts PushService on a schedule. After boot or quick boot it sets a
 * one-shot alarm 20 s away that sends the .push.boot command 0. Command 0 or 1 sets a repeating
 * RTC_WAKEUP alarm every half hour whose .push.start broadcast calls
 * PushLauncher.startPushService, and command 2 cancels that alarm. On shutdown it calls
 * PushLauncher.setPushEnabled with false.
 */
package net.ot24.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 监工(supervisor)
 */

public final class PushSupervisor extends BroadcastReceiver {

	/**
	 * Command 1 sets the repeating alarm to fire first half an hour from now.
	 */
	public static void sendStartBroadcast(Context context) {
		Intent intent = new Intent();
		intent.setAction(context.getPackageName() + ".push.boot");
		intent.putExtra("cmd", 1);
		context.sendBroadcast(intent);
	}
	
	/**
	 * Command 2 cancels the repeating alarm.
	 */
	public static void sendStopBroadcast(Context context) {
		Intent intent = new Intent();
		intent.setAction(context.getPackageName() + ".push.boot");
		intent.putExtra("cmd", 2);
		context.sendBroadcast(intent);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Logger.info("PushSupervisor", action);		
		if ((context.getPackageName() + ".push.start").equals(action)) {
			// 闹钟响了，启动PushService
			PushLauncher.startPushService(context);
		} else if ((context.getPackageName() + ".push.boot").equals(action)) {
			// 监控命令
			int cmd = intent.getIntExtra("cmd", 2);
			// A .push.boot intent without a cmd extra defaults to 2 and cancels the alarm; unknown
			// values are ignored.
			switch (cmd) {
			case 0:
				scheduleRepeatingAlarm(context, intent, 0);
				break;
			case 1:
				scheduleRepeatingAlarm(context, intent, AlarmManager.INTERVAL_HALF_HOUR);
				break;
			case 2:
				cancelAlarm(context, intent);
				break;
			default:
				break;
			}
		} else if ("android.intent.action.BOOT_COMPLETED".equals(action)
				|| "android.intent.action.QUICKBOOT_POWERON".equals(action)) {
			// 手机启动了，延迟启动PushService
			scheduleBootAlarm(context);
		} else if ("android.intent.action.ACTION_SHUTDOWN".equals(action)) {
			// 手机关闭了，Push停止
			PushLauncher.setPushEnabled(context, false);
		}
	}

	/**
	 * Each call builds an equal explicit intent with request code 0, so scheduling and cancelling
	 * refer to the same alarm. FLAG_CANCEL_CURRENT cancels the earlier PendingIntent before
	 * creating the new one.
	 */
	PendingIntent createPendingIntent(Context context) {
        Intent intent = new Intent(context, PushSupervisor.class);
        intent.setAction(context.getPackageName() + ".push.start");
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        return pending;
	}
		
	/**
	 * whenDelay is the time to the first trigger: 0 fires at once, INTERVAL_HALF_HOUR (1,800,000
	 * ms) fires first after 30 minutes, and after that every 30 minutes in both cases.
	 */
	void scheduleRepeatingAlarm(Context context, Intent intent, long whenDelay) {
		PendingIntent pendingIntent = createPendingIntent(context);
        AlarmManager am = (AlarmManager) context.getSystemService(
				Context.ALARM_SERVICE);
        am.setRepeating(AlarmManager.RTC_WAKEUP,
        		System.currentTimeMillis() + whenDelay, 
        		AlarmManager.INTERVAL_HALF_HOUR, 
        		pendingIntent);
	}
	
	void cancelAlarm(Context context, Intent intent) {
        PendingIntent pendingIntent = createPendingIntent(context);
        AlarmManager am = (AlarmManager) context.getSystemService(
        		Context.ALARM_SERVICE);
    	am.cancel(pendingIntent);
	}
	
	/**
	 * The one-shot alarm carries cmd 0 on .push.boot, so 20 s (20 * 1000 ms) after boot onReceive
	 * starts the repeating alarm with no further delay.
	 */
	void scheduleBootAlarm(Context context) {
		Intent intent = new Intent();
		intent.setAction(context.getPackageName() + ".push.boot");
		intent.putExtra("cmd", 0);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
		
        AlarmManager am = (AlarmManager) context.getSystemService(
				Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, 
        		System.currentTimeMillis() + 20 * 1000, 
        		pendingIntent);
	}
 }
