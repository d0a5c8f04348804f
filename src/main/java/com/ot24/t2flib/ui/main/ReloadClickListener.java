/*
 * Retries a failed web page. With a non-empty url the web view reloads; without one,
 * onPageFinished runs directly and the progress bar is set to 10. Either way the loading text
 * shows and the error views and web view are hidden.
 */
package com.ot24.t2flib.ui.main;

import android.view.View;

/**
 * <p>
 * 加载失败 点击重新加载
 * </p>
 */
class ReloadClickListener implements View.OnClickListener {
	final BaseWebView activity;

	ReloadClickListener(BaseWebView activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.url != null && activity.url.length() > 0) {
			activity.finishWithoutHistory = true;
			activity.showError = true;
			activity.webView.reload();
		} else {
			activity.onPageFinished();
			activity.finishWithoutHistory = true;
			activity.showError = true;
			activity.progressBar.setProgress(10);
		}
		activity.loadingText.setVisibility(View.VISIBLE);
		activity.errorLayout.setVisibility(View.GONE);
		activity.errorImage.setVisibility(View.GONE);
		activity.webView.setVisibility(View.GONE);
	}
}
