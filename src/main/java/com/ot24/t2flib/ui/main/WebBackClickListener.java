/*
 * Back button handler that moves the BaseWebView's web view one step back in its history.
 */
package com.ot24.t2flib.ui.main;

import android.view.View;

class WebBackClickListener implements View.OnClickListener {

	final BaseWebView activity;
	
	WebBackClickListener(BaseWebView activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.webView.goBack();
	}

}
