/*
 * Dialog cancel callback that stops the call service it was built with, ending the call flow.
 */
package net.ot24.et.logic.call.service;

import net.ot24.et.ui.dialog.CallDialogBuilder;

class CallCancelListener implements
		CallDialogBuilder.DialogCancelCallback {
	
	final CallBaseService service;

	CallCancelListener(CallBaseService cbs) {
		this.service = cbs;
	}

	@Override
	public void onTriggered() {
		service.stopCallService();
	}
}
