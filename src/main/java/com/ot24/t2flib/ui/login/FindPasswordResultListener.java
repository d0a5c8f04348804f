/*
 * Reports each outcome of the password recovery task as a toast: fixed texts for cancel and
 * success, and the error text passed in on failure.
 */
package com.ot24.t2flib.ui.login;

import com.ot24.t2flib.R;

import net.ot24.et.logic.task.PwdFindTask;
import net.ot24.et.utils.AppLog;

class FindPasswordResultListener implements PwdFindTask.PwdFindCallback {
	final LoginActivity activity;
	
	FindPasswordResultListener(LoginActivity activity){
		this.activity = activity;
	}

	@Override
	public void onCancel() {
		AppLog.toast(activity.self, R.string.canceled);
		
	}

	@Override
	public void onError(String code, String title, String errString) {
		AppLog.toast(activity.self, errString);
		
	}

	@Override
	public void onFound() {
		AppLog.toast(activity.self, R.string.login_find_pwd_toast_success);
	}

}
