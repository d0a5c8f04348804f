/*
 * Confirm callback for the call dialog: it keeps the contact name and numbers handed in by
 * GroupContactsListActivity and, once the user confirms, asks that activity to place the call.
 */
package com.ot24.t2flib.ui.group;

import net.ot24.et.ui.dialog.CallDialogBuilder;
import net.ot24.et.utils.AppLog;

class CallConfirmListener implements CallDialogBuilder.DialogConfirmCallback {

	private final GroupContactsListActivity activity;
	private final String name;
	private final String[] numbers;

	CallConfirmListener(GroupContactsListActivity activity, String name, String[] numbers) {

		this.activity = activity;
		this.name = name;
		this.numbers = numbers;
	}


	@Override
	public void onTriggered() {
		AppLog.log("click ok");
		// Dials only the first number.
		activity.callNumber(name, numbers[0]);
	}
}
