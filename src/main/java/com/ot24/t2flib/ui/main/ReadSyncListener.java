/*
 * Handles the read report sent from loadUnreadMessages; all three callbacks are empty, so success,
 * cancel and errors leave the screen unchanged.
 */
package com.ot24.t2flib.ui.main;

import net.ot24.et.logic.task.MessageReadRequest;

/**
 * <p>
 *   读取消息监听器
 * </p>
 */
class ReadSyncListener implements MessageReadRequest.MessageReadListener {
	final CustomerActivity activity;
	
	ReadSyncListener(CustomerActivity activity) {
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
