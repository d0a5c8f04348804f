package net.ot24.common;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

/**
 * Whether the device can keep the always-online SIP service (OnlineService) running.
 */
public final class EnvChecker {

	/** The service keeps its registration with background threads and alarms from API 8 on. */
	public static boolean isSupported(Context context) {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
	}

	/** Limited while the battery saver holds background work back. */
	public static boolean isLimited(Context context) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return false;
		}
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		return pm != null && pm.isPowerSaveMode();
	}

	private EnvChecker() {
	}
}
