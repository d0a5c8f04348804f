/*
 * Closes the web screen when the attached view is clicked by finishing the activity it holds.
 */
package com.ot24.t2flib.ui.setting;

import android.view.View;

class WebCloseClickListener implements View.OnClickListener {
	final WebActivity webActivity;

	WebCloseClickListener(WebActivity webActivity) {
		this.webActivity = webActivity;
	}

	@Override
	public void onClick(View v) {
		webActivity.finish();
	}
}
