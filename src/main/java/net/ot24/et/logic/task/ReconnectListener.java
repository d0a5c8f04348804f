package net.ot24.et.logic.task;

import net.ot24.et.App;
import net.ot24.et.ui.dialog.CallDialogBuilder;

/**
 * Confirming the dialog asks the upgrade listener to reconnect.
 */
class ReconnectListener implements CallDialogBuilder.DialogConfirmCallback {
	final BaseTask outer;
	ReconnectListener(BaseTask baseTask) {
		this.outer=baseTask;
	}

	@Override
	public void onTriggered() {
		App.hostCallbacks.open();
	}
}
