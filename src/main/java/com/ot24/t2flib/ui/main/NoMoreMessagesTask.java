/*
 * Posted one second after a pull that finds no history left: it shows the toast, ends the refresh
 * and re-enables the list that onRefresh disabled.
 */
package com.ot24.t2flib.ui.main;

import net.ot24.et.utils.AppLog;

/**
 * <p>
 *   没有更多消息
 * </p>
 */
class NoMoreMessagesTask implements Runnable {
	final CustomerActivity activity;
	
	NoMoreMessagesTask(CustomerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		AppLog.toast(activity, "没有更多消息");
		activity.stopRefreshing();
		activity.noMoreMessages = true;
		activity.messageList.enabled = true;
	}
}
