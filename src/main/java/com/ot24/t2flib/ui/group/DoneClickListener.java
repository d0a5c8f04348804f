/*
 * Click handler for the title bar's done button; it makes the activity hand back the selected
 * contacts as its result and close.
 */
package com.ot24.t2flib.ui.group;

import android.view.View;

class DoneClickListener implements View.OnClickListener {

	private final GroupContactsListActivity activity;

	DoneClickListener(GroupContactsListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.returnResult();
	}
}
