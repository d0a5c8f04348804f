// Stand-in for Alipay's secure-pay ("MSP") payer, which the SDK ships as source to copy into the
// app. There is no Alipay service to bind: pay() starts nothing, posts no result and answers
// false (unpaid).
package com.ot24.t2flib.alipay;

import android.app.Activity;
import android.os.Handler;

public class MobileSecurePayer {

	public boolean pay(String orderInfo, Handler callback, int what, Activity activity) {
		return false;
	}
}
