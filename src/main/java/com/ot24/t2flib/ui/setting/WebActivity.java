/*
 * Shows a web page in a WebView, taking its title and address from the "title" and "url" extras
 * the settings screens put on the Intent. The title bar keeps only the back icon, whose listener
 * is WebCloseClickListener.
 */
package com.ot24.t2flib.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ot24.t2flib.R;

import net.ot24.et.ui.base.BaseActivity;

public class WebActivity extends BaseActivity {

	ImageView backIcon;
	TextView titleView;
	WebView webView;

	public void initViews() {
		backIcon = (ImageView) findViewById(R.id.view_title_left_icon);
		titleView = (TextView) findViewById(R.id.view_title_title);
		View w = findViewById(R.id.view_title_right);
		w.setVisibility(View.GONE);
		w = findViewById(R.id.view_title_left);
		w.setVisibility(View.GONE);
		backIcon.setVisibility(View.VISIBLE);
		webView = (WebView) findViewById(R.id.web_WebView);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		// Must run before the lines below, because it fills titleView, webView and backIcon.
		initViews();

		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		titleView.setText(title);
		String url = intent.getStringExtra("url");

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setUseWideViewPort(false);
		// The initial scale is a percentage, so 25 starts the page at a quarter of its size. With
		// the wide viewport off, the layout width follows the view's width.
		webView.setInitialScale(25);

		webView.loadUrl(url);
		backIcon.setOnClickListener(new WebCloseClickListener(this));
	}
}
