/*
 * Dialog confirm callback that starts a PSTN call on the owning service, doing the same as
 * CancelDialogListener.
 */
package net.ot24.et.logic.call.service;

import net.ot24.et.ui.dialog.CallDialogBuilder;

class ConfirmDialogListener implements
		CallDialogBuilder.DialogConfirmCallback {
	
	final CallBaseService service;

	ConfirmDialogListener(CallBaseService cbs) {
		this.service = cbs;
	}

	@Override
	public void onTriggered() {
		service.startPstnCall();
	}

}
