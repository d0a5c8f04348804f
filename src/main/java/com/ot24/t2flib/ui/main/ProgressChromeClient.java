/*
 * Drives the BaseWebView's progress bar from the WebView's load progress.
 */
package com.ot24.t2flib.ui.main;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ProgressChromeClient extends WebChromeClient {

	final BaseWebView activity;
	
	ProgressChromeClient(BaseWebView activity) {
		this.activity = activity;
	}
	
	@Override
	public void onProgressChanged(WebView view, int progress) {
		activity.progressBar.setProgress(progress);
		// At 100 the bar is reset to 0 but left visible, and any other value makes it visible, so
		// nothing here hides it.
		if (progress == 100) {
			activity.progressBar.setProgress(0);
		} else {
			activity.progressBar.setVisibility(View.VISIBLE);
		}
	}
}
