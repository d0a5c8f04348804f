package net.ot24.et.utils;

import android.content.Context;

/**
 * Resource ids looked up by name in the application's package; 0 when there is none.
 */
public final class ResourceUtils {

	static int lookup(String name, String type) {
		Context context = DeviceInfo.getAppContext();
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/** A view id, or else the string of that name (callers use it for both). */
	public static int getId(String name) {
		int id = lookup(name, "id");
		return id != 0 ? id : lookup(name, "string");
	}

	public static int getStringId(String name) {
		return lookup(name, "string");
	}

	public static int getLayoutId(String name) {
		return lookup(name, "layout");
	}

	public static int getDrawableId(String name) {
		return lookup(name, "drawable");
	}

	public static int getStyleId(String name) {
		return lookup(name, "style");
	}

	private ResourceUtils() {
	}
}
