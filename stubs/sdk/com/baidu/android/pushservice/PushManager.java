// Stand-in for Baidu's push SDK (not served by any registry). There is no Baidu push server to
// bind to here: startWork registers nothing. The app's own push (net.ot24.push) is unaffected.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
	}
}
