/*
 * Builds the feature screen: a title bar, a version label, an agreement link and a five-row menu.
 * FeatureItemClickListener passes a tapped row's text to openPage. openPage compares that text
 * with the same string resources used to build the menu and starts the matching screen with its
 * extras. The hidden left title button opens SettingActivity, and the right one finishes this
 * activity.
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
import com.ot24.t2flib.ui.group.GroupCallActivity;
import com.ot24.t2flib.ui.login.AboutDeclareLimit;

import net.ot24.et.App;
import net.ot24.et.logic.db.AccountDb;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.utils.DeviceInfo;

public class FeatureActivity extends BaseActivity  {

	ListView listView;
	TextView titleView;

	/**
	 * Caches the list and title views and attaches AgreementClickListener to the agreement item.
	 * The version label reads as the t2f_version_head text followed by the version name.
	 */
	public void initViews() {

		listView = (ListView) findViewById(R.id.setting_listview);
		titleView = (TextView) findViewById(R.id.view_title_title);
		
		TextView tv=(TextView)findViewById(R.id.about_ver);
		tv.setText(getString(R.string.t2f_version_head) + DeviceInfo.getAppVersionName() );
		
		TextView agreement=(TextView)findViewById(R.id.setting_caule_item);
		agreement.setOnClickListener(new AgreementClickListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_feature);

		// initViews must run before initMenu, because initMenu sets its adapter on listView.
		initViews();
		initTitleBar();
		initMenu();
	}
	
	private void initTitleBar()
	{
		TextView title = (TextView) findViewById(R.id.view_title_title);
		title.setText(R.string.feature);

		TextView tv = (TextView) findViewById(R.id.view_title_left);
		tv.setVisibility(View.GONE);
		tv.setText(R.string.bottom_left_setting);
		tv.setOnClickListener(new SettingClickListener(this));
		
		tv = (TextView) findViewById(R.id.view_title_right);
		tv.setText(R.string.main_view_title);
		tv.setOnClickListener(new CallSettingClickListener(this));
	}
	
	private void initMenu() {
		// The array order is the display order. openPage routes by text, not by position, so each
		// label must stay equal to one of the resources openPage compares against.
		String[] items = new String[] { 
				getString(R.string.setting_highersetting),
				getString(R.string.setting_recharge),
				getString(R.string.setting_about_BOX), 
				getString(R.string.setting_about_T2F),
				getString(R.string.setting_connect_us) };

		FeatureMenuAdapter adapter = new FeatureMenuAdapter(items);

		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new FeatureItemClickListener(this));
	}

	/**
	 * Plain adapter over a fixed string array: each item is its own label, and each item id is its
	 * position.
	 */
	class FeatureMenuAdapter extends BaseAdapter {

		private String[] items;
		private ViewHolder holder;

		public FeatureMenuAdapter(String[] _items) {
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
			// Every call inflates a new row view and overwrites holder; only the text view is
			// filled.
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
	 * Compares the title with each menu string in turn. For example, the recharge row starts
	 * WebActivity with the charge_new_privilege title and the URL from AccountDb.getPrefUrl(). The
	 * about row opens AboutDeclareLimit with "select" set to 1.
	 */
	final void openPage(String title) {

		Intent intent = new Intent();
		
		Class<?> cls = null;
		
		if (title.equals(getString(R.string.setting_highersetting)))
		{
			cls = HigherSettingActivity.class;
			App.logConfig.logEvent(self, "call_setting_jump");
		}
		else if (title.equals(getString(R.string.setting_recharge))) {
			cls = WebActivity.class;
			intent.putExtra("title",getString(R.string.charge_new_privilege));
			intent.putExtra("url", AccountDb.getPrefUrl());
			App.logConfig.logEvent(self, "new_preferential_jump");
		}else if (title.equals(getString(R.string.setting_about_T2F))) {
			cls = AboutDeclareLimit.class;
			intent.putExtra("select", 1);
			App.logConfig.logEvent(self, "about_us_jump");
		}else if (title.equals(getString(R.string.setting_connect_us))) {
			cls = ConnectUsActivity.class;
			App.logConfig.logEvent(self, "connection_us_jump");
		}else if (title.equals(getString(R.string.setting_about_BOX))) {
			cls = WebActivity.class;
			App.logConfig.logEvent(self, "box_jump");
			intent.putExtra("title", getString(R.string.setting_about_BOX));
			intent.putExtra("url",AccountDb.getAdUrl());
		}
		
		else if (title.equals(getString(R.string.setting_group0)))
			cls = SettingActivity.class;
		else if (title.equals(getString(R.string.groupcall_call)))
			cls = GroupCallActivity.class;
		
		intent.setClass(this, cls);
		
		startActivity(intent);
	}

	@Override
	@TargetApi(5)
	protected void onPause() {
		// overridePendingTransition needs API level 5, so the animation is set only on those
		// versions. TargetApi tells lint that the call is guarded.
		if (DeviceInfo.SdkVersion.isSdkAtLeast5()) {
			overridePendingTransition(R.anim.translucent_enter_destory,
					R.anim.translucent_exit_destory_forsimple);
		}
		super.onPause();
		
	}
}
