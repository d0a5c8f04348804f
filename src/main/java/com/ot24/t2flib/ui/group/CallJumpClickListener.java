/*
 * Click handler that logs a "setting_call_jump" event against the activity's application context
 * and then closes the GroupCallActivity.
 */
package com.ot24.t2flib.ui.group;

import android.view.View;

import net.ot24.et.App;

class CallJumpClickListener implements View.OnClickListener {

	private final GroupCallActivity activity;

	CallJumpClickListener(GroupCallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		App.logConfig.logEvent(activity.appContext,
				"setting_call_jump");
		activity.finish();
	}
}
