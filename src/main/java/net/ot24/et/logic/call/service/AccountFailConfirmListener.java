/*
 * Confirm callback for the account-failure dialog from SipStopDialogHandler: it opens the account
 * page, and the call service was already stopped before the dialog appeared.
 */
package net.ot24.et.logic.call.service;

import net.ot24.et.App;
import net.ot24.et.ui.dialog.CallDialogBuilder;

class AccountFailConfirmListener implements
		CallDialogBuilder.DialogConfirmCallback {
	
	final SipStopDialogHandler parent;

	AccountFailConfirmListener(SipStopDialogHandler ssdh) {
		this.parent = ssdh;
	}

	@Override
	public void onTriggered() {
		App.AppUtils.openAccountPage();
	}
}
