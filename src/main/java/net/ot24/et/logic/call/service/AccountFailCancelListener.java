/*
 * Cancel callback for the account-failure dialog from SipStopDialogHandler. It does nothing
 * because the service is already stopped.
 */
package net.ot24.et.logic.call.service;

import net.ot24.et.ui.dialog.CallDialogBuilder;

class AccountFailCancelListener implements
		CallDialogBuilder.DialogCancelCallback {
	
	final SipStopDialogHandler parent;

	AccountFailCancelListener(SipStopDialogHandler ssdh) {
		this.parent = ssdh;
	}

	@Override
	public void onTriggered() {
	}

}
