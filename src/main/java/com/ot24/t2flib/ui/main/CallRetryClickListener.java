/*
 * Click handler that disables the CallActivity's hang-up button and then asks the activity to hang
 * up.
 */
package com.ot24.t2flib.ui.main;

import android.view.View;

class CallRetryClickListener implements View.OnClickListener {

	final CallActivity activity;
	
	CallRetryClickListener(CallActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.hangupButton.setEnabled(false);
		activity.hangup();
	}

}
