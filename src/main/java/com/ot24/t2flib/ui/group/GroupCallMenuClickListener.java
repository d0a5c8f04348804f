/*
 * Click handler for the add dialog's rows that calls openContacts or showInputDialog according to
 * the clicked view's id, then dismisses the add dialog whichever row was clicked.
 */
package com.ot24.t2flib.ui.group;

import android.view.View;

import com.ot24.t2flib.R;

class GroupCallMenuClickListener implements View.OnClickListener {

	private final GroupCallActivity activity;

	GroupCallMenuClickListener(GroupCallActivity activity) {
		this.activity = activity;
	}


	@Override
	public void onClick(final View v) {
		int id = v.getId();
		if (id == R.id.call_friends_addtablerow) {
			activity.openContacts();
		} else if (id == R.id.call_friends_inputtablerow) {
			activity.showInputDialog();
		}
		// dismiss the add dialog
		activity.addDialog.dismiss();
	}
}
