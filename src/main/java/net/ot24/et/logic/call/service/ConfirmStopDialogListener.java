/*
 * Dialog confirm callback that opens the account page and then stops the owning call service, so
 * the call does not go on.
 */
package net.ot24.et.logic.call.service;

import net.ot24.et.App;
import net.ot24.et.ui.dialog.CallDialogBuilder;

class ConfirmStopDialogListener implements
		CallDialogBuilder.DialogConfirmCallback {

	final CallBaseService service;
	
	ConfirmStopDialogListener(CallBaseService cbs) {
		this.service = cbs;
	}

	@Override
	public void onTriggered() {
		App.AppUtils.openAccountPage();
		service.stopCallService();
	}
}
