/*
 * Receives the result of the read report sent from loadMessages and ignores every outcome:
 * success, cancel and error all do nothing.
 */
package com.ot24.t2flib.ui.main;

import net.ot24.et.logic.task.MessageReadRequest;

/**
 * <p>
 *   空的监听器
 * </p>
 */
class EmptySyncListener implements MessageReadRequest.MessageReadListener {
	final CustomerActivity activity;
	
	EmptySyncListener(CustomerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onMessagesRead() {
		
	}
	
	@Override
	public void onCancel() {
		
	}
	
	@Override
	public void onError(String code, String url, String msg) {
		
	}
}
