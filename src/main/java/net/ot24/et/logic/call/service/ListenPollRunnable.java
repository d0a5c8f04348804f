/*
 * Runnable posted by PstnListenMonitorTask after a call starts. Running it shows the call screen.
 */
package net.ot24.et.logic.call.service;

import net.ot24.et.logic.call.ui.CallScreen;

class ListenPollRunnable implements Runnable {
	
	final PstnListenMonitorTask parent;

	ListenPollRunnable(PstnListenMonitorTask plmt) {
		this.parent = plmt;
	}

	@Override
	public void run() {
		CallScreen.show();
	}
}
