/*
 * Runs when the user confirms the update dialog. It reads the app URL again and installs only when
 * that URL is non-empty and longer than eight characters.
 */
package com.ot24.t2flib.ui.setting;

import com.ot24.t2flib.account.AccountManager;

import net.ot24.et.utils.StringUtils;
import net.ot24.et.ui.dialog.CallDialogBuilder;

class UpdateDialogListener implements CallDialogBuilder.DialogConfirmCallback {

	final ConnectUsActivity activity;
	
	UpdateDialogListener(ConnectUsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTriggered() {
		
		String url = AccountManager.getAppUrl();

		if (StringUtils.isNotEmpty(url) && url.length() > 8)
			activity.installApk(url);
	}
}
