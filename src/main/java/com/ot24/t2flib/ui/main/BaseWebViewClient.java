/*
 * Routes WebView navigation and page-load events for a BaseWebView screen, switching between its
 * web view, loading text and error views. Each URL is offered first to UrlUtils, then to
 * JumpHandler, then to the screen's own shouldOverrideUrl, and the first one to claim it stops the
 * load. The screen's showError, loadFailed and finishWithoutHistory flags are shared state:
 * onPageStarted and onReceivedError set them, and onPageFinished reads finishWithoutHistory to
 * choose between the page and the error views.
 */
package com.ot24.t2flib.ui.main;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ot24.t2flib.d.JumpHandler;

import net.ot24.et.utils.UrlUtils;

class BaseWebViewClient extends WebViewClient {

	final BaseWebView activity;
	
	BaseWebViewClient(BaseWebView activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// The order of these checks matters, because a URL claimed by an earlier handler never
		// reaches the later ones.
		if (UrlUtils.handleUrl(activity.context, url)) {
			return true;
		}
		
		if (JumpHandler.handleJump(url, activity.context)) {
			return true;
		}
		
		if (activity.shouldOverrideUrl(url)) {
			return true;
		} else {
			return super.shouldOverrideUrlLoading(view, url);
		}
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		Uri uri = Uri.parse(url);
		// Scheme and host are joined with no separator, so scheme "https" and host "a.b" give
		// "httpsa.b".
		String domain = uri.getScheme()+uri.getHost();
		activity.onPageStarted(domain);
		if (activity.showError) {
			activity.loadingText.setVisibility(View.VISIBLE);
			activity.showError = false;
		}
		if (url==null || url.equals("") || url.equals("about:blank")) {
			activity.finishWithoutHistory = false;
		} 	
		if (activity.loadFailed) {
			activity.finishWithoutHistory = true;
			activity.loadFailed = false;
		}
		super.onPageStarted(view, url, favicon);
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		activity.loadingText.setVisibility(View.GONE);

		if (activity.finishWithoutHistory) {
			activity.webView.setVisibility(View.VISIBLE);
			activity.errorImage.setVisibility(View.GONE);
			activity.loadingText.setVisibility(View.GONE);
			activity.errorLayout.setVisibility(View.GONE);
		} else {
			activity.webView.setVisibility(View.GONE);
			activity.errorImage.setVisibility(View.VISIBLE);
			activity.errorLayout.setVisibility(View.VISIBLE);
			activity.loadingText.setVisibility(View.GONE);
		}
		super.onPageFinished(view, url);
	}
	
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		// Clearing the flag here makes the following onPageFinished keep the error views shown.
		activity.finishWithoutHistory = false;
		view.stopLoading();
		view.clearView();
		activity.webView.setVisibility(View.GONE);
		activity.errorImage.setVisibility(View.VISIBLE);
		activity.errorLayout.setVisibility(View.VISIBLE);
	}
}
