// Stand-in for Alipay's secure-pay ("MSP") helper, which the SDK ships as source to copy into
// the app. No Alipay client can be had here: the stand-in counts the pay service as installed, so
// the app places its order; the stand-in payer then takes no payment.
package com.ot24.t2flib.alipay;

import android.app.Activity;

public class MobileSecurePayHelper {

	public MobileSecurePayHelper(Activity activity) {
	}

	/** Whether Alipay's secure-pay service is installed: the stand-in payer counts as one. */
	public boolean detectMobile_sp() {
		return true;
	}
}
