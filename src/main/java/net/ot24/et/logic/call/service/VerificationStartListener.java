package net.ot24.et.logic.call.service;

import net.ot24.et.logic.call.dispatch.CallDispatcher;

class VerificationStartListener implements CallBaseService.CallConfirmListener {
	
	final CallBaseService service;

	VerificationStartListener(CallBaseService cbs) {
		this.service = cbs;
	}

	@Override
	public void onVerificationStart() {
		// The flow step is set before verification is requested, so callbacks that arrive at once
		// find the step already in place.
		service.setFlowStep(CallBaseService.CallFlowStep.sipA_A_VerificationNumber);
		service.callEngine.verifySip(service.user, service.phoneMap, service.callFrom,
				new VerificationCallbackHandler(this));
	}

	@Override
	public void onVerificationCheck() {
		// A route is picked again only when the dispatcher reports that one is needed.
		if (CallDispatcher.shouldChooseRoute()) {
			service.chooseCallRoute();
		}
	}
}
