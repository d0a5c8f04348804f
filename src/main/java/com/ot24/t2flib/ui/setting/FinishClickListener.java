/*
 * Finishes the held ConnectUsActivity on a click; it is set on that screen's back icon.
 */
package com.ot24.t2flib.ui.setting;

import android.view.View;

class FinishClickListener implements View.OnClickListener {

	final ConnectUsActivity activity;

	FinishClickListener(ConnectUsActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		
		activity.finish();
	}
}
