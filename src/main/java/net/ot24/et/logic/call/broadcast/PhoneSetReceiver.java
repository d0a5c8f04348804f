/*
 * Handles media-button broadcasts. A headset-hook press answers a pending incoming call when the
 * running call service reports isProximityHeldAsCallee, and every other listed key is only named
 * in a log line.
 */
package net.ot24.et.logic.call.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

import net.ot24.et.logic.call.control.CallDispatcher;
import net.ot24.et.logic.call.service.CallBaseService;

public class PhoneSetReceiver extends BroadcastReceiver {

	private static String TAG = "PhoneSetReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		KeyEvent keyevent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
		
		Log.i(TAG, "Action ---->" + action + "  KeyEvent----->" + keyevent.toString());
		
		if (Intent.ACTION_MEDIA_BUTTON.equals(action)) {

			int keyCode = keyevent.getKeyCode();
			int keyAction = keyevent.getAction();
			StringBuilder sb = new StringBuilder();

			if (KeyEvent.KEYCODE_MEDIA_NEXT == keyCode) {
				sb.append("KEYCODE_MEDIA_NEXT");
			}

			if (KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE == keyCode) {
				sb.append("KEYCODE_MEDIA_PLAY_PAUSE");
			}

			// Only the ACTION_DOWN half of a hook press answers, so one press answers once; the UP
			// half is only logged.
			if (KeyEvent.KEYCODE_HEADSETHOOK == keyCode
					&& keyAction == KeyEvent.ACTION_DOWN) {
				
				CallBaseService s = CallDispatcher.getService();
				
				// With no service, or a service that is not held as callee, the press is only
				// logged.
				if (null != s && s.isProximityHeldAsCallee()) {
					s.onIncomingAnswered();
				}
				sb.append("KEYCODE_HEADSETHOOK");
			}

			if (KeyEvent.KEYCODE_HEADSETHOOK == keyCode
					&& keyAction == KeyEvent.ACTION_UP) {
				sb.append("KEYCODE_HEADSETHOOK");
			}

			if (KeyEvent.KEYCODE_MEDIA_PREVIOUS == keyCode) {
				sb.append("KEYCODE_MEDIA_PREVIOUS");
			}

			if (KeyEvent.KEYCODE_MEDIA_STOP == keyCode) {
				sb.append("KEYCODE_MEDIA_STOP");
			}

			Log.i(TAG, "模拟事件 = " + sb.toString() + ", action = " + keyAction);

		}
	}
}
