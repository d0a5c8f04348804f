package net.ot24.et.utils;

import android.util.Log;

/**
 * Logs caught exceptions with their stack trace.
 */
public final class ExceptionLogger {
	static final String TAG = "ExceptionLogger";

	public static void log(Throwable e) {
		Log.e(TAG, String.valueOf(e), e);
	}

	public static void log(String msg, Throwable e) {
		Log.e(TAG, msg, e);
	}

	private ExceptionLogger() {
	}
}
