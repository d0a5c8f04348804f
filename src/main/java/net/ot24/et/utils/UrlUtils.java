package net.ot24.et.utils;

import android.content.Context;

public final class UrlUtils {
	static final String[] SYSTEM_SCHEMES = { "tel:", "sms:", "smsto:", "mailto:", "market:" };

	/**
	 * Hands the phone, message, mail and market links of a web page to the system and returns
	 * true; any other address is left to the caller.
	 */
	public static boolean handleUrl(Context context, String url) {
		if (StringUtils.isEmpty(url)) {
			return false;
		}
		for (String scheme : SYSTEM_SCHEMES) {
			if (url.regionMatches(true, 0, scheme, 0, scheme.length())) {
				ActionUtils.open(context, url);
				return true;
			}
		}
		return false;
	}

	private UrlUtils() {
	}
}
