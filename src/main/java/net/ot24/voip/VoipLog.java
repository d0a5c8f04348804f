/*
 * Static logging helpers that always send tagged debug and error text to the app's Sip log
 * channel, and also to logcat when debug is true.
 */
package net.ot24.voip;

import android.util.Log;

import net.ot24.et.log.AppLogger;

public final class VoipLog
{
	/**
	 * Starts false, since the two literals differ.
	 */
	public static boolean debug = "1000".equals("26");

	public static void logDebug(String tag, String msg)
	{
		if (debug)
		{
			Log.d(tag, msg);
		}
		
		AppLogger.log(AppLogger.LogChannel.Sip, "VoipLog.d:" + tag + "\n" + msg);
	}

	public static void logError(String tag, String msg)
	{
		if (debug)
		{
			Log.e(tag, msg);
		}
		
		AppLogger.log(AppLogger.LogChannel.Sip, "VoipLog.e:" + tag + "\n" + msg);
	}
}
