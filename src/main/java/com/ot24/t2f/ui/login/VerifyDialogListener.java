/*
 * On confirming the phone dialog, records a "MobileVerifyTask" event through App.logConfig. It
 * then has the activity send the verification code for the current phone field.
 */
package com.ot24.t2f.ui.login;

import net.ot24.et.App;
import net.ot24.et.ui.dialog.CallDialogBuilder;

class VerifyDialogListener implements CallDialogBuilder.DialogConfirmCallback {

	final RegisterForChinaActivity activity;
	
	VerifyDialogListener(RegisterForChinaActivity rca){
		activity =  rca;
	}
	
	@Override
	public void onTriggered() {
		App.logConfig.logEvent(activity.self, "MobileVerifyTask");
		activity.sendVerifyCode();
	}

}
