/*
 * Shows one of two bundled HTML pages in a WebView, with a title chosen by the integer "select"
 * extra of the starting intent. onCreate binds the views, sets up the title bar and the WebView,
 * then maps select to a title and a page. A delayed task hides the loading spinner, and the title
 * bar's back icon closes the screen.
 */
package com.ot24.t2flib.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ot24.t2flib.R;

import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.utils.DeviceInfo;

public class AboutDeclareLimit extends BaseActivity {
	WebView webView;
	ProgressBar loadingBar;
	TextView titleView, rightTitleView;
	ImageView leftIcon;

	public void initViews() {
		webView = (WebView) super.findViewById(R.id.about_declare_text);

		loadingBar = (ProgressBar) super.findViewById(R.id.loading);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_declare_limit);
		// The order matters: initWebView needs webView from initViews, and showContent writes to
		// titleView, which initTitleBar binds.
		initViews();
		initTitleBar();
		initWebView();
		showContentFromIntent();
	}
	
	private void initTitleBar() {
		titleView = (TextView) super.findViewById(R.id.view_title_title);
		// Default title; it stays only when select is not 1, 2 or 3, because showContent replaces
		// it otherwise.
		titleView.setText(R.string.setting_connect_us);
		((TextView)findViewById(R.id.view_title_left)).setVisibility(View.GONE);
		leftIcon = (ImageView) findViewById(R.id.view_title_left_icon);
		leftIcon.setVisibility(View.VISIBLE);
		rightTitleView = (TextView) super.findViewById(R.id.view_title_right);
		rightTitleView.setVisibility(View.GONE);
		findViewById(R.id.view_title_left_icon).setOnClickListener(new FinishClickListener(this));
	}
	
	private void initWebView(){
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.getSettings().setJavaScriptEnabled(true);
		webView.requestFocus();
	}
	
	void showContentFromIntent(){
		Intent intent = getIntent();
		// A missing extra falls back to 1, which gives the about title and rate.html.
		showContent(intent.getIntExtra("select", 1));
	}
	
	void showContent(int select){
		// rate picks the page: only select 1 keeps it true and loads rate.html, while 2, 3 and any
		// other value load SimplifiedCharacter.html. For example, select 3 sets the clause title
		// at 20sp and clears rate.
		boolean rate = true;
		if(select == 1){
			titleView.setText(getString(R.string.setting_about_T2F));
			if (DeviceInfo.getLocale().equals("pt")) {
				// 葡萄牙语
				titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
			}
		}else if(select == 2){
			titleView.setText(getString(R.string.setting_more_items_of_service));
			if (DeviceInfo.getLocale().equals("pt")) {
				// 葡萄牙语
				titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
			}
			rate = false;
		}else{
			if(select == 3){
				titleView.setText(getString(R.string.register_setp1_clause));
				titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
			}
			rate = false;
		}
		loadPage(rate);
	}
	
	private void loadPage(boolean rate){
		String localUrl = "";
		if(rate){
			localUrl = "file:///android_asset/rate.html";
		}else{
			localUrl = "file:///android_asset/SimplifiedCharacter.html";
		}
		// hide the loading indicator shortly after the page starts loading
		handler.postDelayed(new HideLoadingRunnable(this) , 600);
		webView.loadUrl(localUrl);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touch events whose action code is 12 are reported as not consumed; all others get the
		// default handling.
		if (event.getAction() == 12) {
			return false;
		}
		return super.onTouchEvent(event);
	}

	

}
