/*
 * Shows a web page whose url and title come from the "url" and "title" intent extras; getUrl reads
 * both, so title holds a single space until it runs.
 */
package com.ot24.t2flib.ui.main;

import android.content.Intent;

import net.ot24.et.utils.AppLog;

/**
 * <p>
 * 显示链接网页
 * </p>
 */
public class WebMessage extends BaseWebView {

	String title = " ";

	@Override
	protected void onViewReady() {
		setTitleText(title);
		showLeftIcon("返回", new FinishClickListener(WebMessage.this));
	}

	@Override
	protected String getUrl() {
		String url = "";
		Intent intent = getIntent();
		if (intent != null) {
			url = intent.getStringExtra("url");
			// A missing or empty url shows a toast and finishes the activity, but getUrl still
			// returns that value.
			if (url == null || url.length() <= 0) {
				AppLog.toast(self, "参数异常");
				finish();
			}
		} else {
			AppLog.toast(self, "参数异常");
			finish();
		}

		title = intent.getStringExtra("title");
		// A missing or empty title falls back to a single space.
		if (title == null || title.length() <= 0) {
			title = " ";
		}
		return url;
	}

	@Override
	protected void onPageStarted(String url) {

	}

	@Override
	protected void onPageFinished() {

	}

	@Override
	protected boolean shouldOverrideUrl(String url) {
		return false;
	}
}
