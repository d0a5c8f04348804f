/*
 * Dialog button handler that copies the body of the Msg given at construction to the clipboard
 * through the CustomerActivity, whatever button index is passed.
 */
package com.ot24.t2flib.ui.main;

import android.content.DialogInterface;

import net.ot24.et.logic.entity.Msg;

class MsgBodyDialogClickListener implements DialogInterface.OnClickListener {
	
	final CustomerActivity activity;
	
	final Msg msg;
	
	MsgBodyDialogClickListener(CustomerActivity activity, Msg msg) {
		this.activity = activity;
		this.msg = msg;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.copyToClipboard(msg.getBody());
	}

}
