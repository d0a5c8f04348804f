/*
 * Click handler on the contacts list that logs a "contact_call_jump" event through App.logConfig
 * and then finishes the ContactsListActivity.
 */
package com.ot24.t2flib.ui.main;

import android.view.View;

import net.ot24.et.App;

class ContactCallClickListener implements View.OnClickListener  {
	
	final ContactsListActivity activity;
	
	ContactCallClickListener(ContactsListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		App.logConfig.logEvent(activity.mContext, "contact_call_jump");
		activity.finish();
	}

}
