// Stand-in for Alipay's secure-pay ("MSP") helper, which the SDK ships as source to copy into
// the app. No Alipay client can be had here: it always answers that the pay service is not
// installed, so no order is placed.
package com.ot24.t2flib.alipay;

import android.app.Activity;

public class MobileSecurePayHelper {

	public MobileSecurePayHelper(Activity activity) {
	}

	/** Whether Alipay's secure-pay service is installed: never, in this stand-in. */
	public boolean detectMobile_sp() {
		return false;
	}
}
