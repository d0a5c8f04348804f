/*
 * Handles call engine events for a PSTN callback call started by PstnVerificationListener. A
 * failure or a wallet prompt stops the call-state monitor and moves the service's flow step. A
 * received rate is formatted into the service's rate text, counted as a successful call, and may
 * start auto-answer. A peer answer stamps the answer time, and a lost SIP connection is only
 * logged.
 */
package net.ot24.et.logic.call.service;

import android.util.Log;

import java.text.DecimalFormat;
import java.util.Date;

import net.ot24.et.call.AutoAnswer;
import net.ot24.et.call.CallStateMonitor;
import net.ot24.et.log.AppLogger;
import net.ot24.et.logic.db.AccountDb;
import net.ot24.et.utils.ResourceUtils;
import net.ot24.et.utils.StringUtils;

class PstnCallbackHandler implements CallBaseService.CallEventListener {
	
	final PstnVerificationListener parent;

	PstnCallbackHandler(PstnVerificationListener vsl) {
		this.parent = vsl;
	}

	@Override
	public void onVerificationFail(String errorCode, String exType, String exMsg) {
		// 取消监听
		CallStateMonitor.getInstance().stop();

		parent.service.setFlowStep(CallBaseService.CallFlowStep.pstnA_A_VerificationNumberFail);
		parent.service.showCallError(errorCode, exType, exMsg);
	}

	@Override
	public void onWalletPrompt() {

		// 取消监听
		CallStateMonitor.getInstance().stop();

		parent.service.updateFlowStep(CallBaseService.CallFlowStep.pstnA_A_AskUseWallet);
	}

	@Override
	public void onRateReceived(String notificationTitle, double rate) {

		parent.service.notificationTitle = notificationTitle;

		// The pattern prints up to six decimals and drops trailing zeros, so 0.12 stays 0.12 and
		// 1.0 becomes 1; the unit and the per-minute text follow.
		DecimalFormat df = new DecimalFormat("###0.######");
		String unit = parent.service.user.getUnit();

		if (StringUtils.isEmpty(unit)) {
			unit = parent.service
					.getString(ResourceUtils.getId("call_unit"));
		}
		parent.service.cost = rate;
		parent.service.rateText = df.format(rate) + unit + parent.service
				.getString(ResourceUtils.getId("etcall_call_rate_min"));
		parent.service.setFlowStep(CallBaseService.CallFlowStep.pstnA_A_VerificationNumberSuccess);

		// Without an mHandler the rate is still stored, but no updatePeople message is sent.
		if (parent.service.mHandler != null) {
			parent.service.mHandler.sendEmptyMessage(CallBaseService.ServiceMessage.updatePeople
					.ordinal());
		}

		// 走到这里，说明呼出成功
		AccountDb.setCallSuccess(AccountDb.getCallSuccess() + 1);

		// 自动接听模块
		if (StringUtils.isEqual("auto", AccountDb.getAnswer())
				&& AccountDb.isAutoAnswer()) {

			AppLogger.log(AppLogger.LogChannel.Call, "自动接听：启动监听");

			// AutoAnswerListener resets waitingAutoAnswer when the watch ends, whether by answer
			// or by timeout.
			AutoAnswer.getInstance(parent.service.serviceContext).start(
					new AutoAnswerListener(this), 30);
			parent.service.waitingAutoAnswer = true;
		}
	}

	@Override
	public void onAnswered() {
	}

	@Override
	public void onPeerAnswered() {
		AppLogger.log(AppLogger.LogChannel.Call, "服务，对方已接听");

		parent.service.answerTime = new Date();
		parent.service.setFlowStep(CallBaseService.CallFlowStep.pstnA_B_Answered);
	}

	@Override
	public void onSipLost() {
		Log.i("call_", "sipLost回拨，无通知");
	}
}
