/*
 * Asks the user to confirm before calling customer service: tapping builds a confirm dialog whose
 * positive action goes to a CallConfirmListener, which reads this listener's activity and phone
 * number to place the call.
 */
package com.ot24.t2flib.ui.main;

import android.view.View;

import com.ot24.t2flib.R;

import net.ot24.et.App;
import net.ot24.et.ui.dialog.CallDialogBuilder;
import net.ot24.et.ui.dialog.EtDialog;

/**
 * <p>
 * 呼叫客服
 * </p>
 */
class CallClickListener implements View.OnClickListener {
	final CustomerActivity activity;
	final String phone;
	
	CallClickListener(CustomerActivity activity, String phone) {
		this.activity = activity;
		this.phone = phone;
	}
	
	@Override
	public void onClick(View v) {
		// 拨打电话
	    final EtDialog dialog = new CallDialogBuilder(activity)
                .setTitle(activity.self.getString(R.string.conect_service))
                .setMessageText(activity.self.getString(R.string.conect_service_infp))
	            .showWithPositive(new CallConfirmListener(CallClickListener.this));
	    // The builder only creates the dialog; it is displayed through the app-wide dialog
	    // provider.
	    App.dialogProvider.start(0, dialog);
	}
}
