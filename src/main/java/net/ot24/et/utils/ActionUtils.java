package net.ot24.et.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class ActionUtils {

	/** Opens the address with ACTION_VIEW (browser, dialer, market ...). */
	public static void open(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// no app can handle this address; ignore the link
		}
	}

	private ActionUtils() {
	}
}
