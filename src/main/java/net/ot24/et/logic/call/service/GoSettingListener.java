package net.ot24.et.logic.call.service;

import android.content.Intent;
import android.provider.Settings;

import net.ot24.et.ui.dialog.CallDialogBuilder;

/**
 * Confirming the no-network dialog opens the wireless settings and stops the call service.
 */
class GoSettingListener implements
		CallDialogBuilder.DialogConfirmCallback {

	final CallBaseService service;

	GoSettingListener(CallBaseService cbs) {
		this.service = cbs;
	}

	@Override
	public void onTriggered() {
		Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		service.startActivity(intent);
		service.stopCallService();
	}
}
