/*
 * Click handler that logs a "service_jump" event and then starts CustomerActivity from the
 * ContactsListActivity's context, without finishing the contacts screen.
 */
package com.ot24.t2flib.ui.main;

import android.content.Intent;
import android.view.View;

import net.ot24.et.App;

class ServiceJumpClickListener implements View.OnClickListener {
	
	final ContactsListActivity activity;
	
	ServiceJumpClickListener(ContactsListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		App.logConfig.logEvent(activity.mContext, "service_jump");
		Intent mIntent = new Intent(activity.mContext, CustomerActivity.class);
		activity.startActivity(mIntent);
	}

}
