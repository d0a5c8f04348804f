package net.ot24.et.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.util.Arrays;

/**
 * Debug log through android.util.Log under the tag "AppLog", and toasts shown on the main thread.
 */
public final class AppLog {
	static final String TAG = "AppLog";

	/** Joins the values with ", "; arrays are printed with their contents. */
	static String join(Object... values) {
		if (values == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			if (i > 0) {
				sb.append(", ");
			}
			Object v = values[i];
			sb.append(v instanceof Object[] ? Arrays.deepToString((Object[]) v) : v);
		}
		return sb.toString();
	}

	public static void log(Object... values) {
		Log.i(TAG, join(values));
	}

	public static void debug(Object... values) {
		Log.d(TAG, join(values));
	}

	public static void warn(String msg) {
		Log.w(TAG, msg);
	}

	public static void error(String msg) {
		Log.e(TAG, msg);
	}

	/**
	 * The frame "level" calls above the method that calls trace (0 is that method itself), as
	 * "Class.method(File:line) ".
	 */
	public static String trace(int level) {
		StackTraceElement[] stack = Thread.currentThread().getStackTrace();
		// [0] getStackTrace, [1] trace, [2] the caller
		int i = 2 + level;
		return i < stack.length ? stack[i].toString() + " " : "";
	}

	public static String stackTraceToString(StackTraceElement[] stack) {
		StringBuilder sb = new StringBuilder();
		if (stack != null) {
			for (StackTraceElement e : stack) {
				sb.append("\tat ").append(e).append('\n');
			}
		}
		return sb.toString();
	}

	public static void toast(Context context, int resId) {
		toast(context, context.getString(resId));
	}

	public static void toast(Context context, CharSequence text) {
		show(context, text, Toast.LENGTH_SHORT);
	}

	public static void toastLong(Context context, CharSequence text) {
		show(context, text, Toast.LENGTH_LONG);
	}

	static void show(final Context context, final CharSequence text, final int duration) {
		log("toast", text);
		Runnable r = new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, duration).show();
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			new Handler(Looper.getMainLooper()).post(r);
		}
	}

	private AppLog() {
	}
}
