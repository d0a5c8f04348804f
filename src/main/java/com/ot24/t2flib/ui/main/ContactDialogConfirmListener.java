/*
 * Confirm callback for a call dialog that, when triggered, logs the click and starts a call on the
 * ContactsListActivity.
 */
package com.ot24.t2flib.ui.main;

import net.ot24.et.ui.dialog.CallDialogBuilder;
import net.ot24.et.utils.AppLog;

class ContactDialogConfirmListener implements CallDialogBuilder.DialogConfirmCallback {
	
	final ContactsListActivity activity;
	
	final String[] options;
	
	final String message;
	
	ContactDialogConfirmListener(ContactsListActivity activity, String message, String[] options) {
		this.activity = activity;
		this.message = message;
		this.options = options;
	}
	
	@Override
	public void onTriggered() {
		AppLog.log("click ok");
		// Only options[0] is used, so options must hold at least one entry.
		activity.startCall(message,options[0]);
	}
	
}
