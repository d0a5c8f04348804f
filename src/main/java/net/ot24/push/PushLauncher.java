package net.ot24.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts PushService with an intent extra "start_from" saying which entry point was used: 1 with a
 * profile, 2 plain start, 3 stop. setPushEnabled(true) stops through the service, which keeps push
 * stopped until the next start with a profile; false stops it directly and keeps nothing.
 */
public class PushLauncher {
	
	public static void startWithCredentials(Context context, String host, String user, String pwd, String token, String topic) {
		PushProfile profile = new PushProfile();
		profile.host = host;
		profile.user = user;
		profile.pwd = pwd;
		profile.token = token;
		profile.topic = topic;
		startWithProfile(context, profile);
	}
	
	/**
	 * The profile travels as a Serializable bundle extra, so PushProfile must stay Serializable.
	 */
	static void startWithProfile(Context context, PushProfile profile) {
		Intent intent = new Intent(context, PushService.class);
		intent.putExtra("start_from", 1);
		Bundle b = new Bundle();
		b.putSerializable("profile", profile);
		intent.putExtras(b);
		context.startService(intent);
	}
	
	public static void startPushService(Context context) {
		Intent intent = new Intent(context, PushService.class);
		intent.putExtra("start_from", 2); 
		context.startService(intent);
	}
	
	public static void setPushEnabled(Context context, boolean enabled) {
		if(enabled) {
			Intent intent = new Intent(context, PushService.class);
			intent.putExtra("start_from", 3);
			context.startService(intent);
		} else {
			PushSupervisor.sendStopBroadcast(context);
			context.stopService(new Intent(context, PushService.class));
		}
	}

}
