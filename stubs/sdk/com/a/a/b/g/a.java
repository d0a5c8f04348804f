// Stand-in for the WeChat SDK's API object, under the obfuscated name the app was built against.
// WeChat is not installed here: registering and sending fail, and the supported API level is 0,
// so the app finds WeChat pay unsupported.
package com.a.a.b.g;

public class a {

	/** Registers the app id with WeChat. */
	public boolean a(String appId) {
		return false;
	}

	/** Sends a request (a pay request) to WeChat. */
	public boolean a(com.a.a.b.f.a request) {
		return false;
	}

	/** WeChat's supported API level; 0 when WeChat is not installed. */
	public int a() {
		return 0;
	}
}
