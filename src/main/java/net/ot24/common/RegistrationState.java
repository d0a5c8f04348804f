package net.ot24.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SIP registration state, kept in shared preferences so that a receiver can read what the
 * voip engine wrote.
 */
public final class RegistrationState {
	static final String PREFS = "voip_registration";
	static final String REGISTERED = "registered";
	static final String UNREGISTERING = "unregistering";

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static boolean isRegistered(Context context) {
		return prefs(context).getBoolean(REGISTERED, false);
	}

	public static boolean isUnregistering(Context context) {
		return prefs(context).getBoolean(UNREGISTERING, false);
	}

	public static void setRegistered(Context context, boolean registered) {
		prefs(context).edit().putBoolean(REGISTERED, registered).commit();
	}

	public static void setUnregistering(Context context, boolean unregistering) {
		prefs(context).edit().putBoolean(UNREGISTERING, unregistering).commit();
	}

	private RegistrationState() {
	}
}
