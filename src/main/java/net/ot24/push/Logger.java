package net.ot24.push;

import android.content.Context;

import net.ot24.et.log.AppLogger;

/**
 * The push service's log, written to the app log's Push channel.
 */
public final class Logger {

	public static void info(String tag, String msg) {
		AppLogger.log(AppLogger.LogChannel.Push, "Logger.i:" + tag + "\n" + msg);
	}

	public static void error(String tag, String msg) {
		AppLogger.log(AppLogger.LogChannel.Push, "Logger.e:" + tag + "\n" + msg);
	}

	public static void log(Context context, String msg) {
		AppLogger.log(AppLogger.LogChannel.Push, msg);
	}

	private Logger() {
	}
}
