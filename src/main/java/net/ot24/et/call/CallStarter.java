package net.ot24.et.call;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import net.ot24.et.App;
import net.ot24.et.config.CallConfig;
import net.ot24.et.log.AppLogger;
import net.ot24.et.log.AppLogger.LogChannel;
import net.ot24.et.log.FileLogger;
import net.ot24.et.ui.debug.DebugActivity;
import net.ot24.et.ui.debug.DebugFeatureSwitch;
import net.ot24.et.ui.debug.DebugToolSwitch;
import net.ot24.et.utils.DeviceInfo;

public class CallStarter extends CallConfig {

	private static CallStarter instance;

	protected CallStarter(Context context) {
		super(context);
	}

	/**
	 * Not synchronized; the first context passed is kept for later calls.
	 */
	public static CallConfig getInstance(Context context) {
		if (instance == null) {
			instance = new CallStarter(context);
		}
		return instance;
	}

	@Override
	public void dispatch(List<String> phones, CallTactics tactics, boolean isVideo, String callFrom) {
		Context context = DeviceInfo.getAppContext();
		StringBuffer buffer = new StringBuffer();
		for (String phone : phones) {
			buffer.append(phone).append("\n");
		}
		String realPhone = buffer.toString();
		AppLogger.log(LogChannel.Call, "UICALL主叫\n号码：" + realPhone +"\n策略:"+tactics.name());
		// Debug codes are honored only on channel "26". On other channels they fall through and
		// are dialed as normal numbers.
		if(App.getChannel().equals("26")) {
			if ("*8888\n".equals(realPhone)) {
				Intent intent = new Intent(context, DebugActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				return;
			} else if ("*6789\n".equals(realPhone)) {
				DebugFeatureSwitch.getInstance().enable();
				return;
			} else if ("*9876\n".equals(realPhone)) {
				DebugFeatureSwitch.getInstance().disable();
				return;
			} else if ("*5555\n".equals(realPhone)) {
				DebugToolSwitch.getInstance().enable();
				return;
			} else if ("*6666\n".equals(realPhone)) {
				DebugToolSwitch.getInstance().disable();
				return;
			}
		}
		// "*1234" uploads logs on every channel, using the top activity when present and the host
		// context otherwise. The last argument tells whether an activity was found.
		if ("*1234\n".equals(realPhone)) {
			Activity activity = App.baseManager.find(App.AppUtils.getTopActivityName());
			FileLogger.getInstance().startUpload(activity != null ? activity: this.context, 
							new LogUploadCallback(this), activity != null);
		} else {
			Intent intent = new Intent(context, App.AppUtils.getCallServiceClass());
			intent.putExtra("isCaller", true);
			intent.putExtra("phones", realPhone);
			intent.putExtra("isVideo", isVideo);
			intent.putExtra("callfrom", callFrom);
			// The tactics are sent as their ordinal, so reordering CallTactics changes what the
			// service receives.
			intent.putExtra("callTactics", tactics.ordinal());
			context.startService(intent);
		}

	}

}
