/*
 * Receives the result of the auto-answer watch that starts after a PSTN callback rate arrives, and
 * clears the service's waitingAutoAnswer flag on either outcome.
 */
package net.ot24.et.logic.call.service;

import net.ot24.et.call.AutoAnswer;
import net.ot24.et.log.AppLogger;
import net.ot24.et.utils.AppLog;

class AutoAnswerListener implements AutoAnswer.AnswerListener {
	
	final PstnCallbackHandler parent;

	AutoAnswerListener(PstnCallbackHandler pch) {
		this.parent = pch;
	}

	@Override
	public void onCanceled() {
		AppLog.log("onListenTimeOut");

		AppLogger.log(AppLogger.LogChannel.Call, "自动接听：超时");

		parent.parent.service.waitingAutoAnswer = false;

		// On timeout an unbound service is stopped, while a bound one stays up and moves to the
		// callback-timeout step.
		if (!parent.parent.service.bound) {
			parent.parent.service.stopCallService();
		} else {
			parent.parent.service
					.setFlowStep(CallBaseService.CallFlowStep.pstnA_A_WaitCallbackTimeOut);
		}
	}

	@Override
	public void onAnswered() {
		AppLogger.log(AppLogger.LogChannel.Call, "自动接听：已接听");
		AppLog.log("onCallAnswered");

		parent.parent.service.waitingAutoAnswer = false;
		// Once the callback is answered the service's job is done, so it stops.
		parent.parent.service.stopCallService();
	}
}
