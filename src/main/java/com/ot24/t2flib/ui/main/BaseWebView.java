/*
 * Provides an abstract activity that shows one page in a WebView under a title bar, with a
 * progress bar and a tap-to-retry error layout. onCreate inflates the layout, asks the subclass
 * for its url, sets up the title bar and WebView, starts the first load, and only then calls
 * onViewReady. From that hook onward, subclasses can rely on every view field being set. A url
 * starting with "http" is fetched as an address; anything else is rendered as HTML markup. The
 * WebViewClient forwards page start and finish to the abstract hooks, and handleBack and
 * finishWithoutHistory decide what the back key does.
 */
package com.ot24.t2flib.ui.main;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ot24.t2flib.R;

import java.net.URI;

import net.ot24.et.ui.base.BaseActivity;

/**
 * <p>
 * 公共的webview类
 * 
 */
public abstract class BaseWebView extends BaseActivity {
	protected TextView titleText;
	protected ImageView leftIcon;
	protected TextView rightText;
	protected WebView webView;
	protected ProgressBar progressBar;
	protected RelativeLayout errorLayout;
	protected TextView loadingText;
	protected ImageView errorImage;
	protected boolean handleBack = false;// 是否由webview处理返回事件
	protected String url;
	protected boolean showError = true;
	// 返回按钮触发为finish还是goback到上一页
	protected boolean finishWithoutHistory = true;
	protected String baseUrl;

	/**
	 * Set by onReceivedError and cleared by onPageStarted. onPageFinished reads it to show the
	 * error layout again after a failed load completes.
	 */
	protected boolean loadFailed = false;
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			BaseWebView.this.finish();
		}
	};

	/**
	 * Runs last in onCreate, after every view field is bound and the first load has been started.
	 */
	protected abstract void onViewReady();

	/**
	 * Called once in onCreate before initWebView. The result must be non-null because initWebView
	 * tests it with startsWith.
	 */
	protected abstract String getUrl();

	/**
	 * Gets the first say on any link containing "://". Returning true consumes the link and the
	 * WebView loads nothing for it.
	 */
	protected abstract boolean shouldOverrideUrl(String url);

	protected abstract void onPageFinished();

	protected abstract void onPageStarted(String url);

	protected void showLeftIcon(String image, View.OnClickListener listener) {
		leftIcon.setVisibility(View.VISIBLE);
		leftIcon.setOnClickListener(listener);
	}

	protected void setTitleText(String title) {
		titleText.setVisibility(View.VISIBLE);
		titleText.setText(title);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_base_webview);
		url = getUrl();
		initTitleBar();
		initWebView();
		onViewReady();
	}

	private void initTitleBar() {
		titleText = (TextView) findViewById(R.id.view_title_title);
		leftIcon = (ImageView) findViewById(R.id.view_title_left_icon);
		leftIcon.setVisibility(View.VISIBLE);
		rightText = (TextView) findViewById(R.id.view_title_right);
		rightText.setVisibility(View.GONE);
		rightText.setVisibility(View.GONE);
		leftIcon.setVisibility(View.GONE);
	}

	/**
	 * 初始化webview
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public void initWebView() {
		errorImage = (ImageView) findViewById(R.id.webview_errror_image);
		loadingText = (TextView) findViewById(R.id.webview_load_text);
		errorLayout = (RelativeLayout) findViewById(R.id.webview_error_relative);
		webView = (WebView) findViewById(R.id.charge_new_info_bankweb);

		progressBar = (ProgressBar) findViewById(R.id.progressBar_charge_bankweb);

		WebSettings webSettings = webView.getSettings();
		// Makes the WebView background transparent and zeroes the background drawable's alpha, so
		// the activity layout behind it shows through.
		webView.setBackgroundColor(0); // 设置背景色
		webView.getBackground().setAlpha(0); // 设置填充透明度 范围：0-255
		webSettings.setJavaScriptEnabled(true);
		// A url that does not parse as a URI (such as raw HTML) leaves baseUrl null.
		try {
			final URI uri = URI.create(url);
			baseUrl = uri.getScheme() + uri.getHost();
		} catch (IllegalArgumentException e) {
		}
		errorImage.setVisibility(View.GONE);
		// Retrying from the error image hides the error layout and repeats the initial load
		// choice. A url starting with "http" (which includes "https") is fetched; anything else is
		// rendered as HTML with an empty base URL.
		errorImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				errorLayout.setVisibility(View.GONE);
				if (url.startsWith("http")) {
					webView.loadUrl(url);
				} else {
					webView.loadDataWithBaseURL("", url, "text/html", "utf-8",
							null);
				}
			}
		});

		errorLayout.setVisibility(View.GONE);
		// Tapping the layout itself reloads the same way without hiding it first.
		errorLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (url.startsWith("http")) {
					webView.loadUrl(url);
				} else {
					webView.loadDataWithBaseURL("", url, "text/html", "utf-8",
							null);
				}
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				BaseWebView.this.onPageStarted(url);
				progressBar.setVisibility(View.VISIBLE);
				// Reset on every page start so that a failure from an earlier load does not mark
				// this load as failed.
				loadFailed = false;
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returns false to let the WebView load the link itself and true to take it over.
				// A url without "://" always stays with the WebView.
				try {
					if (url.indexOf("://") == -1) {
						return false;
					}
					if (shouldOverrideUrl(url)) {
						return true;
					}
					// baseUrl is the scheme joined directly to the host. When it is known, links
					// not starting with it get the WebView's default handling. Links that do start
					// with it, and all links when baseUrl is null, fall through to an explicit
					// loadUrl.
					if (baseUrl != null) {
						if (!url.startsWith(baseUrl)) {
							return false;
						}
					}
				} catch (Exception e) {
				}
				// Any exception above, including one from shouldOverrideUrl, is swallowed and the
				// link is still loaded in this WebView.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				BaseWebView.this.onPageFinished();
				progressBar.setVisibility(View.GONE);
				if (loadFailed) {
					errorLayout.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// When showError is false, a failed load shows no error layout and loadFailed
				// stays false.
				if (showError) {
					errorLayout.setVisibility(View.VISIBLE);
					loadFailed = true;
				}
			}
		});

		webView.setWebChromeClient(new WebChromeClient());
		if (url.startsWith("http")) {
			webView.loadUrl(url);
		} else {
			webView.loadDataWithBaseURL("", url, "text/html", "utf-8", null);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is stopped and destroyed after the inherited onDestroy, so it is released
		// together with the activity.
		webView.stopLoading();
		webView.destroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (handleBack) {
			// With handleBack on and finishWithoutHistory false, the back key finishes the screen.
			if (!finishWithoutHistory && keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
				return true;
			}
			// With page history, a back press that is not a held key (repeat count 0) steps back
			// one page. Otherwise the key falls through to the inherited handling.
			if ((webView.canGoBack()) && (keyCode == KeyEvent.KEYCODE_BACK)
					&& (event.getRepeatCount() == 0)) {
				webView.goBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
