/*
 * Call-state listener that shows the call screen 500 ms after a PSTN call starts. When the call
 * ends it cancels any pending show and hides the screen.
 */
package net.ot24.et.logic.call.service;

import android.os.Handler;
import android.os.Looper;

import net.ot24.et.call.CallStateMonitor;
import net.ot24.et.logic.call.ui.CallScreen;

class PstnListenMonitorTask implements CallStateMonitor.CallStateListener {
	
	final PstnVerificationListener parent;

	Handler handler;
	Runnable r;

	PstnListenMonitorTask(PstnVerificationListener vsl) {
		this.parent = vsl;
		// Uses the main looper, because the posted runnable shows the call screen.
		this.handler = new Handler(Looper.getMainLooper());
		this.r = new ListenPollRunnable(this);
	}

	private static final int LISTEN_INTERVAL = 500;

	@Override
	public void onCallStarted() {
		handler.postDelayed(r, LISTEN_INTERVAL);
	}

	@Override
	public void onCallEnded() {
		handler.removeCallbacks(r);
		CallScreen.hide();
	}

}
