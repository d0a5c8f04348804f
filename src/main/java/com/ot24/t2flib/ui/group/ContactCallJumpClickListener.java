/*
 * Click handler for the contact list's left title icon; it logs a "contact_call_jump" event, then
 * finishes GroupContactsListActivity without setting a result.
 */
package com.ot24.t2flib.ui.group;

import android.view.View;

import net.ot24.et.App;

class ContactCallJumpClickListener implements View.OnClickListener {

	private final GroupContactsListActivity activity;

	ContactCallJumpClickListener(GroupContactsListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		App.logConfig.logEvent(activity.appContext,
				"contact_call_jump");
		activity.finish();
	}
}
