// Stand-in for Baidu's MoPlus service helper (not served by any registry). There is no MoPlus
// service here: startService starts nothing.
package com.baidu.android.moplus;

import android.content.Context;

public final class MoPlusConstants {

	public static void startService(Context context) {
	}
}
