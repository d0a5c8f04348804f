/*
 * Cancel callback that, like StopDialogCancelListener, stops the owning call service when the
 * dialog is cancelled.
 */
package net.ot24.et.logic.call.service;

import net.ot24.et.ui.dialog.CallDialogBuilder;

class StopDialogListener implements
		CallDialogBuilder.DialogCancelCallback {
	
	final CallBaseService service;

	StopDialogListener(CallBaseService cbs) {
		this.service = cbs;
	}

	@Override
	public void onTriggered() {
		service.stopCallService();
	}
}
