/*
 * Confirm listener for starting a SIP call. Confirm sets the verification step and starts a
 * multi-call whose events go to VerificationCallbackHandler. Reject chooses the route again, but
 * only while the dispatcher reports the service running.
 */
package net.ot24.et.logic.call.service;

import net.ot24.et.logic.call.control.CallDispatcher;

class VerificationStartListener implements CallBaseService.CallConfirmListener {
	
	final CallBaseService service;

	VerificationStartListener(CallBaseService cbs) {
		this.service = cbs;
	}

	@Override
	public void onConfirmed() {
		service.setFlowStep(CallBaseService.CallFlowStep.sipA_A_VerificationNumber);
		service.callEngine.startMultiCall(service.user, service.phoneMap, service.callFrom,
				new VerificationCallbackHandler(this));
	}

	@Override
	public void onRejected() {
		if (CallDispatcher.isServiceRunning()) {
			service.chooseCallRoute();
		}
	}
}
