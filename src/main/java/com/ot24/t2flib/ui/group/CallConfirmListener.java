package com.ot24.t2flib.ui.group;

import net.ot24.et.ui.dialog.CallDialogBuilder;
import net.ot24.et.utils.AppLog;

class CallConfirmListener implements CallDialogBuilder.DialogConfirmCallback {

	private final GroupContactsListActivity activity;
	private final String number;
	private final String[] numbers;

	CallConfirmListener(GroupContactsListActivity activity, String number, String[] numbers) {

		this.activity = activity;
		this.number = number;
		this.numbers = numbers;
	}


	@Override
	public void onTriggered() {
		AppLog.log("click ok");
		// Dials only the first number. number carries the contact name from showCallDialog.
		activity.callNumber(number, numbers[0]);
	}
}
