// Stand-in for UnionPay's payment plugin entry (not served by any registry). It opens the given
// pay screen with the order's trade number; the stand-in pay screen takes no payment.
package com.unionpay;

import android.content.Context;
import android.content.Intent;

public class UPPayAssistEx {

	/** Returns 0 once the pay screen is started. */
	public static int startPayByJAR(Context context, Class<?> payActivity, String spId,
			String sysProvider, String tn, String mode) {
		Intent intent = new Intent(context, payActivity);
		intent.putExtra("tn", tn);
		intent.putExtra("mode", mode);
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
		return 0;
	}
}
