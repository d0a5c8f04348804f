/*
 * Back-icon handler for SettingActivity. It logs "setting_call_jump", the same event name
 * CallSettingClickListener logs, then finishes the activity.
 */
package com.ot24.t2flib.ui.setting;

import android.view.View;

import net.ot24.et.App;

class SettingBackListener implements View.OnClickListener {

	final SettingActivity activity;

	SettingBackListener(SettingActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		
		App.logConfig.logEvent(activity.self, "setting_call_jump");
		activity.finish();
	}
}
