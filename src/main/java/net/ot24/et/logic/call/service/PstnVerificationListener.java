/*
 * Confirm listener for starting a PSTN call. On confirm it sets the verification step, registers
 * the call-screen monitor if the account enables it, and starts a single call whose events go to
 * PstnCallbackHandler. On reject it returns to asking for the phone and shows the login error.
 */
package net.ot24.et.logic.call.service;

import net.ot24.et.call.CallStateMonitor;
import net.ot24.et.logic.db.AccountDb;

class PstnVerificationListener implements CallBaseService.CallConfirmListener {
	
	final CallBaseService service;

	PstnVerificationListener(CallBaseService cbs) {
		this.service = cbs;
	}

	@Override
	public void onConfirmed() {

		service.setFlowStep(CallBaseService.CallFlowStep.pstnA_A_VerificationNumber);

		// 注册智能监听模块
		if (AccountDb.isPstnCallShowPanel()) {
			CallStateMonitor.getInstance().setListener(
					new PstnListenMonitorTask(this));
		}

		service.callEngine.startSingleCall(service.user, service.phoneMap, service.callFrom,
				new PstnCallbackHandler(this));
	}

	@Override
	public void onRejected() {

		service.setFlowStep(CallBaseService.CallFlowStep.pstnA_A_AskPhone);
		service.showLoginErrorDialog();
	}
}
