package com.ot24.t2flib.ui.main;

import android.view.View;

/**
 * <p>
 * 加载失败 点击重新加载
 * </p>
 */
class ReloadClickListener implements View.OnClickListener {
	final BaseWebView webView;

	ReloadClickListener(BaseWebView webView) {
		this.webView = webView;
	}

	/**
	 * Same branches as RetryClickListener, but the views switch to the loading state after the
	 * reload call instead of before it.
	 */
	@Override
	public void onClick(View v) {
		if (webView.url != null && webView.url.length() > 0) {
			webView.finishWithoutHistory = true;
			webView.showError = true;
			webView.webView.reload();
		} else {
			webView.onPageFinished();
			webView.finishWithoutHistory = true;
			webView.showError = true;
			webView.progressBar.setProgress(10);
		}
		webView.loadingText.setVisibility(View.VISIBLE);
		webView.errorLayout.setVisibility(View.GONE);
		webView.errorImage.setVisibility(View.GONE);
		webView.webView.setVisibility(View.GONE);
	}
}
