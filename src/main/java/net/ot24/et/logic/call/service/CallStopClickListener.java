/*
 * Android dialog click listener: any click stops the owning call service, and the button index is
 * not checked.
 */
package net.ot24.et.logic.call.service;

import android.content.DialogInterface;

class CallStopClickListener implements DialogInterface.OnClickListener {
	
	final CallBaseService service;

	CallStopClickListener(CallBaseService cbs) {
		this.service = cbs;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		service.stopCallService();
	}
}
