/*
 * Starts SettingActivity, with no extras, from the held FeatureActivity. It is set on that
 * screen's left title button, which FeatureActivity hides.
 */
package com.ot24.t2flib.ui.setting;

import android.content.Intent;
import android.view.View;

class SettingClickListener implements View.OnClickListener {

	final FeatureActivity activity;

	SettingClickListener(FeatureActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		
		Intent intent = new Intent(activity,SettingActivity.class);
		activity.startActivity(intent);
	}
}
