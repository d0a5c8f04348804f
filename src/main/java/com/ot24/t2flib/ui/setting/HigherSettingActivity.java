/*
 * Shows the advanced settings list through HigherSettingAdapter. Row taps reach openSubPage
 * through HigherSettingItemListener, which starts HigherSubActivity with the row's position and
 * title. Switch changes go to HigherSettingSwitchListener, which refreshes the adapter. The
 * adapter is rebuilt in onResume, so values saved on the sub page show on return.
 */
package com.ot24.t2flib.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ot24.t2flib.R;
import com.ot24.t2flib.ui.adapter.HigherSettingAdapter;

import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.utils.AppLog;

public class HigherSettingActivity extends BaseActivity {
	HigherSettingAdapter adapter;
	private ListView listView;

	private void initTitleBar() {

		TextView title = (TextView) findViewById(R.id.view_title_title);
		title.setText(R.string.setting_highersetting);

		TextView tv = (TextView) findViewById(R.id.view_title_left);
		tv.setVisibility(View.GONE);
		View ico = findViewById(R.id.view_title_left_icon);
		ico.setVisibility(View.VISIBLE);

		tv = (TextView) findViewById(R.id.view_title_right);
		tv.setVisibility(View.GONE);

		ico.setOnClickListener(new HigherSettingBackListener(this));

		// listView is looked up here, so initTitleBar must run before initAdapter.
		listView = (ListView) findViewById(R.id.highersetting_setting_list);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_highersetting);

		initTitleBar();
		initAdapter();
	}

	private void initAdapter() {
		adapter = new HigherSettingAdapter(this);
		adapter.setListeners(new HigherSettingItemListener(this), new HigherSettingSwitchListener(this));
		listView.setAdapter(adapter);
	}

	/**
	 * HigherSubActivity reads "position" to choose its option set and strips colons from
	 * "subTitle" to make its title.
	 */
	final void openSubPage(TextView title, int position) {

		Intent intent = new Intent(self, HigherSubActivity.class);
		intent.putExtra("position", position);
		intent.putExtra("subTitle", title.getText().toString());

		AppLog.log("position ==" + position + ",," + "title.getText().toString() = " + title.getText().toString());
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		initAdapter();
	}
}
