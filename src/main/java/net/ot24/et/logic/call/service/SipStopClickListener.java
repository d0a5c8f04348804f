/*
 * Click listener for the dialog from SipStopDialogHandler.onSuccess; any button stops the call
 * service.
 */
package net.ot24.et.logic.call.service;

import android.content.DialogInterface;

class SipStopClickListener implements DialogInterface.OnClickListener {
	
	final SipStopDialogHandler parent;

	SipStopClickListener(SipStopDialogHandler ssdh) {
		this.parent = ssdh;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		parent.service.stopCallService();
	}
}
