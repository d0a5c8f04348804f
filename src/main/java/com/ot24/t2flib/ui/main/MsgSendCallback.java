/*
 * Applies the result of sending one Msg: it sets the message's status, redraws the
 * CustomerActivity's list and, on success, refreshes the unread count, while a cancel does
 * nothing.
 */
package com.ot24.t2flib.ui.main;

import net.ot24.et.App;
import net.ot24.et.logic.entity.Msg;
import net.ot24.et.logic.task.MessageSendTask;
import net.ot24.et.utils.AppLog;

class MsgSendCallback implements MessageSendTask.MessageSendCallback {
	
	final CustomerActivity activity;
	
	final Msg msg;
	
	MsgSendCallback(CustomerActivity activity, Msg msg) {
		this.activity = activity;
		this.msg = msg;
	}
	
	@Override
	public void onSent() {
		msg.setStatus(0);
		activity.messageAdapter.notifyDataSetChanged();
		// The UPDATE has no WHERE clause, so every row in msg gets isread '1', not only this
		// message.
		App.db.execSQL(Msg.class, "UPDATE msg set isread = '1' ");
		activity.refreshMainUnread();
	}

	@Override
	public void onError(String reqid, String code, String reason) {
		msg.setStatus(2);
		activity.messageAdapter.notifyDataSetChanged();
		// A toast is shown only when the reason is non-null and non-empty.
		if (reason != null && reason.length() > 0) {
			AppLog.toast(activity, reason);
		}
	}

	@Override
	public void onCancel() { }
	
}
