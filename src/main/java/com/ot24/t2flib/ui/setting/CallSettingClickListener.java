/*
 * Handles the right title button of FeatureActivity. It logs "setting_call_jump" and then finishes
 * that activity, closing the feature screen.
 */
package com.ot24.t2flib.ui.setting;

import android.view.View;

import net.ot24.et.App;

class CallSettingClickListener implements View.OnClickListener {

	final FeatureActivity activity;

	CallSettingClickListener(FeatureActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		
		App.logConfig.logEvent(activity.self, "setting_call_jump");
		activity.finish();
	}
}
