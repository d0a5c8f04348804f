/*
 * Receives the results of a user fetch for MainActivity. The success and user-loaded callbacks
 * both make the activity re-check its low-balance banner, errors are only logged, and cancel does
 * nothing.
 */
package com.ot24.t2f.ui;

import net.ot24.et.logic.task.UserGetTask;
import net.ot24.et.utils.AppLog;

class BalanceSyncListener implements UserGetTask.UserGetCallback {
	final MainActivity activity;

	BalanceSyncListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	public void onSuccess() {
		activity.refreshLowBalance();
		AppLog.log("s");
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onUserLoaded() {
		activity.refreshLowBalance();
	}

	/**
	 * 错误信息
	 * 
	 * @param code
	 *            错误代码
	 * @param msg
	 *            错误信息
	 * 
	 * **/
	@Override
	public void onError(String code, String title, String msg) {
		AppLog.log("code:" + code + "  msg:" + msg);
	}
}
