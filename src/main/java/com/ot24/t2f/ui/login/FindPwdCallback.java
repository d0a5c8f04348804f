/*
 * Turns each outcome of the password-recovery task into a toast on the login activity.
 * Cancellation and success show fixed string resources, while an error shows the message the task
 * supplies and ignores the other two arguments.
 */
package com.ot24.t2f.ui.login;

import com.ot24.t2f.R;

import net.ot24.et.logic.task.PwdFindTask;
import net.ot24.et.utils.AppLog;

class FindPwdCallback implements PwdFindTask.PwdFindCallback{

		final LoginForChinaActivity activity;
		
		 FindPwdCallback(LoginForChinaActivity lca){
			activity = lca;
		}
		
		@Override
		public void onCancel() {
			AppLog.toast(activity.self, R.string.canceled);
		}

		@Override
		public void onError(String v, String vs, String msg) {
			AppLog.toast(activity.self, msg);
		}

		@Override
		public void onFound() {
			AppLog.toast(activity.self, R.string.login_find_pwd_toast_success);
		}	
	}
