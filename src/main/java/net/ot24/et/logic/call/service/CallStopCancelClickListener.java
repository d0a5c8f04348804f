/*
 * Android dialog click listener that stops the owning call service whichever button was pressed;
 * the button index is ignored.
 */
package net.ot24.et.logic.call.service;

import android.content.DialogInterface;

class CallStopCancelClickListener implements
		DialogInterface.OnClickListener {
	
	final CallBaseService service;

	CallStopCancelClickListener(CallBaseService cbs) {
		this.service = cbs;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		service.stopCallService();
	}
}
