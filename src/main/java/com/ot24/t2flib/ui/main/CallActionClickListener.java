/*
 * Click handler that makes the CallActivity toggle its keyboard on every click, whichever view was
 * clicked.
 */
package com.ot24.t2flib.ui.main;

import android.view.View;

class CallActionClickListener implements View.OnClickListener {
	
	final CallActivity activity;
	
	CallActionClickListener(CallActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.toggleKeyboard();
	}

}
