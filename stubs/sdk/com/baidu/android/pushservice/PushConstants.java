// Stand-in for Baidu's push SDK (not served by any registry): only the constant the app uses.
package com.baidu.android.pushservice;

public class PushConstants {

	/** Log in to the push service with the app's API key. */
	public static final int LOGIN_TYPE_API_KEY = 0;
}
