package net.ot24.et.logic.task;

import android.content.Intent;
import android.provider.Settings;

import net.ot24.et.ui.dialog.CallDialogBuilder;

/**
 * Confirming the no-network dialog opens the system's wireless settings.
 */
class NoNetworkListener implements CallDialogBuilder.DialogConfirmCallback {
	final BaseTask outer;
	NoNetworkListener(BaseTask baseTask) {
		outer = baseTask;
	}

	@Override
	public void onTriggered() {
		Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		outer.context.startActivity(intent);
	}
}
