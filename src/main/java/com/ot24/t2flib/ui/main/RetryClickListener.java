/*
 * Performs the same retry as ReloadClickListener but switches the views first. It shows the
 * loading text and hides the error layout, error image and web view. It then reloads a non-empty
 * url, or without one calls onPageFinished and sets the progress to 10.
 */
package com.ot24.t2flib.ui.main;

import android.view.View;

/**
 * <p>
 *   加载界面 加载错误 点击重新加载
 * </p>
 */
class RetryClickListener implements View.OnClickListener {
    final BaseWebView activity;
  
    RetryClickListener(BaseWebView activity) {
        this.activity = activity;
    }
  
    @Override
    public void onClick(View v) {
        //重新加载
        activity.loadingText.setVisibility(View.VISIBLE);
        activity.errorLayout.setVisibility(View.GONE);
        activity.errorImage.setVisibility(View.GONE);
        activity.webView.setVisibility(View.GONE);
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
    }
}
