/*
 * Forwards a tap in a settings list to the settings screen: the adapter item at the tapped
 * position is turned into a string key and passed to openPage.
 */
package com.ot24.t2flib.ui.setting;

import android.view.View;
import android.widget.AdapterView;

class SettingItemClickListener implements AdapterView.OnItemClickListener {
	final SettingActivity settingActivity;

	SettingItemClickListener(SettingActivity settingActivity) {
		this.settingActivity = settingActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		Object keyobj = parent.getAdapter().getItem(position);
		String key =  keyobj.toString();
		settingActivity.openPage(key);
	}
}
