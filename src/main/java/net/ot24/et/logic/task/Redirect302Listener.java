package net.ot24.et.logic.task;

import net.ot24.et.App;
import net.ot24.et.ui.dialog.CallDialogBuilder;

/**
 * Confirming reconnects through the login screen (open), unlike Redirect301Listener, which calls
 * reset.
 */
class Redirect302Listener implements CallDialogBuilder.DialogConfirmCallback {
	final BaseTask outer;
	Redirect302Listener(BaseTask baseTask) {
		outer=baseTask;
	}

	@Override
	public void onTriggered() {
		App.hostCallbacks.open();
	}
}
