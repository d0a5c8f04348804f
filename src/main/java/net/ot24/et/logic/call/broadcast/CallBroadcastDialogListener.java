/*
 * Confirm callback for the audio-failure dialog shown by CallBroadcastListener; confirming passes
 * the failure on to App.AppUtils.handleAudioException.
 */
package net.ot24.et.logic.call.broadcast;

import net.ot24.et.App;
import net.ot24.et.ui.dialog.CallDialogBuilder;

class CallBroadcastDialogListener implements
		CallDialogBuilder.DialogConfirmCallback {
	
	final CallBroadcastListener owner;

	CallBroadcastDialogListener(CallBroadcastListener cbl) {
		this.owner = cbl;
	}

	@Override
	public void onTriggered() {
		App.AppUtils.handleAudioException();
	}

}
