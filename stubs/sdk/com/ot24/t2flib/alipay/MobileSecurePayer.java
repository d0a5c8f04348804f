// Stand-in for Alipay's secure-pay ("MSP") payer, which the SDK ships as source to copy into the
// app. There is no Alipay service to pay with: pay() takes the order, pays nothing and posts
// Alipay's unpaid result (status 6001) to the callback, as the service does when no payment is made.
package com.ot24.t2flib.alipay;

import android.app.Activity;
import android.os.Handler;

public class MobileSecurePayer {

	/** Returns true once the order is taken; the result posted is always unpaid. */
	public boolean pay(String orderInfo, Handler callback, int what, Activity activity) {
		callback.sendMessage(callback.obtainMessage(what, "resultStatus={6001};memo={未支付};result={}"));
		return true;
	}
}
