/*
 * Receives the result of ConnectUsActivity's update request. Errors become an OK dialog with the
 * given title and message, a finished check goes to handleForceUpdate, and a cancel shows nothing.
 */
package com.ot24.t2flib.ui.setting;

import net.ot24.et.App;
import net.ot24.et.logic.task.AppUpdateRequest;
import net.ot24.et.ui.dialog.CallDialogBuilder;

class UpdateCheckCallback implements AppUpdateRequest.AppUpdateListener {

	final ConnectUsActivity activity;
	
	UpdateCheckCallback(ConnectUsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError(String level, String title, String message) {
		
		App.dialogProvider.start(0, new CallDialogBuilder(activity).setTitle(title).setMessageText(message).showOk());
	}

	@Override
	public void onCancel() {
		
	}

	@Override
	public void onUpdateChecked() {
		
		activity.handleForceUpdate();
	}
}
