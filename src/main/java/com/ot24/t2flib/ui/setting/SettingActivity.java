/*
 * Builds the settings screen: a title bar showing only a back icon, and a three-row menu.
 * SettingItemClickListener passes a tapped row's text to openPage, which compares it with string
 * resources and starts the matching screen. The back icon goes through SettingBackListener, which
 * logs an event and finishes. The adapter and text-based routing follow the same pattern as
 * FeatureActivity, with fewer rows.
 */
package com.ot24.t2flib.ui.setting;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ot24.t2flib.R;
import com.ot24.t2flib.ui.login.AboutDeclareLimit;

import net.ot24.et.App;
import net.ot24.et.logic.db.AccountDb;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.utils.DeviceInfo;

public class SettingActivity extends BaseActivity {

	ListView listView;
	TextView titleView;

	/**
	 * Only caches views; it must run before initMenu, which sets the adapter on listView.
	 */
	public void initViews() {

		listView = (ListView) findViewById(R.id.setting_listview);
		titleView = (TextView) findViewById(R.id.view_title_title);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		initViews();
		initTitleBar();
		initMenu();
	}

	private void initTitleBar() {

		TextView title = (TextView) findViewById(R.id.view_title_title);
		title.setText(R.string.setting_group0);

		TextView tv = (TextView) findViewById(R.id.view_title_left);
		tv.setVisibility(View.GONE);
		tv=(TextView)findViewById(R.id.view_title_right);
		tv.setVisibility(View.GONE);
		// The right button is hidden, so this text is not shown.
		tv.setText(R.string.feature);
		View ico = findViewById(R.id.view_title_left_icon);
		// SettingBackListener logs "setting_call_jump" before finishing.
		ico.setOnClickListener(new SettingBackListener(this));
		ico.setVisibility(View.VISIBLE);
	}
	
	private void initMenu() {
		// Each label must equal one of the resources openPage compares against, because rows are
		// routed by text.
		String[] items = new String[] {
				getString(R.string.setting_highersetting),
				getString(R.string.setting_about_T2F), 
				getString(R.string.setting_connect_us) };

		SettingMenuAdapter adapter = new SettingMenuAdapter(items);

		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new SettingItemClickListener(this) );
	}

	/**
	 * Items are the labels themselves, and each item id is its position.
	 */
	class SettingMenuAdapter extends BaseAdapter {

		private String[] items;
		private ViewHolder holder;

		public SettingMenuAdapter(String[] _items) {
			this.items = _items;
		}

		@Override
		public int getCount() {
			return items.length;
		}

		@Override
		public Object getItem(int position) {

			return items[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Each call inflates a new row and fills only its text; holder is overwritten every
			// time.
			holder = new ViewHolder();
			convertView = View.inflate(self, R.layout.view_setting_child_item,
					null);

			holder.text = (TextView) convertView
					.findViewById(R.id.view_setting_child_text);
			holder.rightImage = (ImageView) convertView
					.findViewById(R.id.view_setting_child_rightimg);
			holder.text.setText(items[position]);
			return convertView;
		}

		class ViewHolder {
			TextView text;
			ImageView rightImage;
		}
	}

	/**
	 * Builds the Intent inside the matching branch. The about row opens AboutDeclareLimit with
	 * "select" set to 1, while FeatureActivity's agreement link uses 3. The recharge and BOX
	 * branches pass the "title" and "url" extras that WebActivity reads.
	 */
	final void openPage(String title) {

		Intent intent = null;

		if (title.equals(getString(R.string.setting_highersetting)))
		{
			intent = new Intent(this, HigherSettingActivity.class);
			App.logConfig.logEvent(self, "call_setting_jump");
		}
		else if (title.equals(getString(R.string.setting_recharge))) {
			intent = new Intent(this, WebActivity.class);
			intent.putExtra("title",getString(R.string.charge_new_privilege));
			intent.putExtra("url",AccountDb.getPrefUrl());
			App.logConfig.logEvent(self, "new_preferential_jump");
		}else if (title.equals(getString(R.string.setting_about_T2F))) {
			intent = new Intent(this, AboutDeclareLimit.class);
			intent.putExtra("select", 1);
			App.logConfig.logEvent(self, "about_us_jump");
		}else if (title.equals(getString(R.string.setting_connect_us))) {
			intent = new Intent(this, ConnectUsActivity.class);
			App.logConfig.logEvent(self, "connection_us_jump");
		}else if (title.equals(getString(R.string.setting_about_BOX))) {
			intent = new Intent(this, WebActivity.class);
			intent.putExtra("title",getString(R.string.setting_about_BOX));
			intent.putExtra("url",AccountDb.getAdUrl());
		}

		startActivity(intent);

	}

	@Override
	@TargetApi(5)
	protected void onPause() {
		// overridePendingTransition needs API level 5, hence the version check and the TargetApi
		// annotation.
		if (DeviceInfo.SdkVersion.isSdkAtLeast5()) {
			overridePendingTransition(R.anim.translucent_enter_destory,
					R.anim.translucent_exit_destory_forsimple);
		}
		super.onPause();
	}
}
