/*
 * Dialog confirm callback that starts a PSTN call on the owning service when triggered.
 */
package net.ot24.et.logic.call.service;

import net.ot24.et.ui.dialog.CallDialogBuilder;

class CancelDialogListener implements
		CallDialogBuilder.DialogConfirmCallback {
	
	final CallBaseService service;

	CancelDialogListener(CallBaseService cbs) {
		this.service = cbs;
	}

	@Override
	public void onTriggered() {
		service.startPstnCall();
	}

}
