/*
 * Close button handler that hides the soft keyboard and then finishes the CountryAreaActivity.
 */
package com.ot24.t2flib.ui.main;

import android.view.View;

class CountryAreaCloseClickListener implements View.OnClickListener {
	
	final CountryAreaActivity activity;
	
	CountryAreaCloseClickListener(CountryAreaActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.hideKeyboard();
		activity.finish();
	}

}
