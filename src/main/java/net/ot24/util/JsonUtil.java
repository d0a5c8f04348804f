package net.ot24.util;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtil {

	/** Whether the text parses as a JSON object. */
	public static boolean isJsonObject(String text) {
		if (text == null) {
			return false;
		}
		try {
			new JSONObject(text);
			return true;
		} catch (JSONException e) {
			return false;
		}
	}

	private JsonUtil() {
	}
}
