package net.ot24.et.logic.task;

import net.ot24.et.App;
import net.ot24.et.ui.dialog.CallDialogBuilder;

/**
 * Confirming the dialog calls the host callbacks' reset hook. ContentAction has no redirect, and
 * the 301 reply names no other host.
 */
class Redirect301Listener implements CallDialogBuilder.DialogConfirmCallback {
	final BaseTask outer;
	Redirect301Listener(BaseTask baseTask) {
		outer=baseTask;
	}

	@Override
	public void onTriggered() {
		App.hostCallbacks.reset();
	}
}
