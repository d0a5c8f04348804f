/*
 * Performs the same steps as ConfirmStopDialogListener: confirming opens the account page, then
 * stops the owning call service.
 */
package net.ot24.et.logic.call.service;

import net.ot24.et.App;
import net.ot24.et.ui.dialog.CallDialogBuilder;

class ConfirmStopDialogListener2 implements
		CallDialogBuilder.DialogConfirmCallback {
	
	final CallBaseService service;

	ConfirmStopDialogListener2(CallBaseService cbs) {
		this.service = cbs;
	}

	@Override
	public void onTriggered() {
		App.AppUtils.openAccountPage();
		service.stopCallService();
	}
}
