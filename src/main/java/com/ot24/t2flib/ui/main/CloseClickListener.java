/*
 * Closes the customer service screen by finishing the activity when its back icon is tapped.
 */
package com.ot24.t2flib.ui.main;

import android.view.View;

/**
 * <p>
 *   关闭点击事件
 * </p>
 */
class CloseClickListener implements View.OnClickListener {
	final CustomerActivity activity;
	
	CloseClickListener(CustomerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
