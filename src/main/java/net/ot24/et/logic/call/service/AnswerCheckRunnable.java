/*
 * Delayed check posted by VerificationCallbackHandler: if the flow is still at SIP verification
 * success when it runs, the service chooses a call route again.
 */
package net.ot24.et.logic.call.service;

class AnswerCheckRunnable implements Runnable {
	
	final VerificationCallbackHandler parent;

	AnswerCheckRunnable(VerificationCallbackHandler vch) {
		this.parent = vch;
	}

	@Override
	public void run() {
		if (parent.parent.service.flowStep == CallBaseService.CallFlowStep.sipA_A_VerificationNumberSuccess) {
			parent.parent.service.chooseCallRoute();
		}
	}
}
