/*
 * Dialog confirm callback that starts a SIP call on the owning call service when the user
 * confirms.
 */
package net.ot24.et.logic.call.service;

import net.ot24.et.ui.dialog.CallDialogBuilder;

class CallServiceBackDialogListener implements
		CallDialogBuilder.DialogConfirmCallback {
	
	final CallBaseService service;

	CallServiceBackDialogListener(CallBaseService cbs) {
		this.service = cbs;
	}

	@Override
	public void onTriggered() {
		service.startSipCall();
	}
}
