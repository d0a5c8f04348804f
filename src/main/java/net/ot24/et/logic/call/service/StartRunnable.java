/*
 * Runnable that starts a PSTN call on the owning service when run.
 */
package net.ot24.et.logic.call.service;

class StartRunnable implements Runnable {
	
	final CallBaseService service;

	StartRunnable(CallBaseService cbs) {
		this.service = cbs;
	}

	@Override
	public void run() {
		service.startPstnCall();
	}
}
