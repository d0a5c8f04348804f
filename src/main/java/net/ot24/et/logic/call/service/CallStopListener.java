/*
 * Dialog cancel callback that stops the call service it was built with when triggered.
 */
package net.ot24.et.logic.call.service;

import net.ot24.et.ui.dialog.CallDialogBuilder;

class CallStopListener implements CallDialogBuilder.DialogCancelCallback {
	
	final CallBaseService service;

	CallStopListener(CallBaseService cbs) {
		this.service = cbs;
	}

	@Override
	public void onTriggered() {

		service.stopCallService();
	}
}
