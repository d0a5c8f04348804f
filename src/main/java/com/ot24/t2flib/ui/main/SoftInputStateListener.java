/*
 * Hides the CountryAreaActivity's title bar while the soft keyboard is shown and shows it again
 * once the keyboard is hidden.
 */
package com.ot24.t2flib.ui.main;

import android.view.View;

import com.ot24.t2flib.ui.view.SoftInputChangeLinearLayout;

class SoftInputStateListener implements SoftInputChangeLinearLayout.VisibilityListener {
	
	final CountryAreaActivity activity;
	
	SoftInputStateListener(CountryAreaActivity activity) {
		this.activity = activity;	
	}

	@Override
	public void onVisibilityChanged(SoftInputChangeLinearLayout.Visibility visibility) {
		switch (visibility) {
		case show:
			// Hiding the title is delayed by 100 ms through the activity's handler, while showing
			// it again on hide happens at once.
			activity.handler.postDelayed(new DelayedHideRunnable(this), 100);
			break;			
		case hide:
			activity.titleLayout.setVisibility(View.VISIBLE);
			break;
		}
	
	}

}
