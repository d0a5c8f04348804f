package com.ot24.t2flib.ui.main;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ot24.t2flib.d.JumpHandler;

import net.ot24.et.utils.UrlUtils;



class BaseWebViewClient extends WebViewClient {

	final BaseWebView webView;
	
	BaseWebViewClient(BaseWebView webView) {
		this.webView = webView;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Checked in order; the first handler that returns true keeps the URL from loading in the
		// web view.
		if (UrlUtils.handleUrl(webView.context, url)) {
			return true;
		}
		
		if (JumpHandler.handleJump(url, webView.context)) {
			return true;
		}
		
		if (webView.shouldOverrideUrl(url)) {
			return true;
		} else {
			return super.shouldOverrideUrlLoading(view, url);
		}
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		Uri uri = Uri.parse(url);
		// Scheme and host are joined with no separator: "https" and "a.com" give "httpsa.com".
		String domain = uri.getScheme()+uri.getHost();
		webView.onPageStarted(domain);
		if (webView.showError) {
			webView.loadingText.setVisibility(View.VISIBLE);
			webView.showError = false;
		}
		// finishWithoutHistory picks what onPageFinished shows: true shows the page, false the
		// error layout. A blank URL clears it; a pending loadFailed sets it and is consumed.
		if (url==null || url.equals("") || url.equals("about:blank")) {
			webView.finishWithoutHistory = false;
		} 	
		if (webView.loadFailed) {
			webView.finishWithoutHistory = true;
			webView.loadFailed = false;
		}
		super.onPageStarted(view, url, favicon);
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		webView.loadingText.setVisibility(View.GONE);

		if (webView.finishWithoutHistory) {
			webView.webView.setVisibility(View.VISIBLE);
			webView.errorImage.setVisibility(View.GONE);
			webView.loadingText.setVisibility(View.GONE);
			webView.errorLayout.setVisibility(View.GONE);
		} else {
			webView.webView.setVisibility(View.GONE);
			webView.errorImage.setVisibility(View.VISIBLE);
			webView.errorLayout.setVisibility(View.VISIBLE);
			webView.loadingText.setVisibility(View.GONE);
		}
		super.onPageFinished(view, url);
	}
	
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		// Cleared so that the following onPageFinished keeps the error layout visible.
		webView.finishWithoutHistory = false;
		view.stopLoading();
		view.clearView();
		webView.webView.setVisibility(View.GONE);
		webView.errorImage.setVisibility(View.VISIBLE);
		webView.errorLayout.setVisibility(View.VISIBLE);
	}
}
