/*
 * Click handler attached to the call service's poor-network dialog; its onClick body is empty, so
 * a press runs no code of its own.
 */
package com.ot24.t2flib.call;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnClickListener {
	final T2fSimpleCallService service;

	CancelListener(T2fSimpleCallService paramT2fSimpleCallService) {
		this.service = paramT2fSimpleCallService;
	}

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
	}
}
