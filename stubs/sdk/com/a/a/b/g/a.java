// Stand-in for the WeChat SDK's API object, under the obfuscated name the app was built against.
// No WeChat client can be had here: the stand-in counts as an installed WeChat with pay support,
// takes the app id and the pay request, and pays nothing (no payment result ever comes back).
package com.a.a.b.g;

public class a {

	/** Registers the app id with WeChat. */
	public boolean a(String appId) {
		return true;
	}

	/** Sends a request (a pay request) to WeChat: taken, never paid. */
	public boolean a(com.a.a.b.f.a request) {
		return true;
	}

	/** WeChat's supported API level: the first level with pay (0x22000001). */
	public int a() {
		return 0x22000001;
	}
}
