/*
 * Runnable that hides the CountryAreaActivity's title bar, reaching the activity through the
 * SoftInputStateListener that scheduled it.
 */
package com.ot24.t2flib.ui.main;

import android.view.View;

class DelayedHideRunnable implements Runnable {

	final SoftInputStateListener listener;
	
	DelayedHideRunnable(SoftInputStateListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void run() {
		listener.activity.titleLayout.setVisibility(View.GONE);
	}

}
