// Stand-in for the WeChat SDK's API factory, under the obfuscated name the app was built against
// (the real SDK ships other names). No WeChat client can be had here.
package com.a.a.b.g;

import android.content.Context;

public class c {

	/** The API object for an app id. */
	public static a a(Context context, String appId) {
		return new a();
	}
}
