package com.ot24.t2flib.ui.main;

import android.view.View;

/**
 * <p>
 *   加载界面 加载错误 点击重新加载
 * </p>
 */
class RetryClickListener implements View.OnClickListener {
    final BaseWebView webView;
  
    RetryClickListener(BaseWebView webView) {
        this.webView = webView;
    }
  
    /**
     * Shows only the loading text before retrying. With no url nothing reloads: onPageFinished
     * runs and progress is set to 10. Both branches set finishWithoutHistory and showError.
     */
    @Override
    public void onClick(View v) {
        //重新加载
        webView.loadingText.setVisibility(View.VISIBLE);
        webView.errorLayout.setVisibility(View.GONE);
        webView.errorImage.setVisibility(View.GONE);
        webView.webView.setVisibility(View.GONE);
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
    }
}
