/*
 * Dials the customer service number once the user confirms the call dialog, taking both number and
 * activity from the CallClickListener that created it.
 */
package com.ot24.t2flib.ui.main;

import android.content.Intent;
import android.net.Uri;

import net.ot24.et.ui.dialog.CallDialogBuilder;

/**
 * <p>
 *   “致电客服电话” 电话呼叫的监听器
 * </p>
 */
class CallConfirmListener implements CallDialogBuilder.DialogConfirmCallback {
	final CallClickListener parent;
	
	CallConfirmListener(CallClickListener parent) {
		this.parent = parent;
	}
	
	@Override
	public void onTriggered() {
		// ACTION_CALL places the call directly instead of opening the dialer.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + parent.phone));
		parent.activity.startActivity(intent);
	}
}
