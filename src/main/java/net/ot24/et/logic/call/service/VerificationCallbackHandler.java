/*
 * Handles call engine events for a SIP call started by VerificationStartListener, moving the
 * service's flow step from verification through answer to teardown. A received rate is stored and
 * formatted. In auto tactics it also schedules a 5-second answerCheck that chooses the route again
 * if the call is still unanswered; answering cancels that check. Answer events start the
 * network-quality runnable, and a lost SIP connection stamps the hang-up time, removes that
 * runnable and stops the service.
 */
package net.ot24.et.logic.call.service;

import java.text.DecimalFormat;
import java.util.Date;

import net.ot24.et.config.CallConfig;
import net.ot24.et.log.AppLogger;
import net.ot24.et.logic.db.AccountDb;
import net.ot24.et.utils.AppLog;
import net.ot24.et.utils.ResourceUtils;
import net.ot24.et.utils.StringUtils;

/**
 * sip验证回调处理（核心逻辑）
 * 
 */
class VerificationCallbackHandler implements CallBaseService.CallEventListener {
	
	final VerificationStartListener parent;
	
	/**
	 * 自动模式下，5秒后仍停留在验证成功状态时，重新选择呼叫线路
	 */
	Runnable answerCheck;

	VerificationCallbackHandler(VerificationStartListener vsl) {
		this.parent = vsl;
		this.answerCheck = new AnswerCheckRunnable(this);
	}

	@Override
	public void onVerificationFail(String errorCode, String exType, String exMsg) {
		// 无法成功发起呼叫
		parent.service.setFlowStep(CallBaseService.CallFlowStep.sipA_A_VerificationNumberFail);
		parent.service.showCallError(errorCode, exType, exMsg);
	}

	@Override
	public void onWalletPrompt() {
		parent.service.updateFlowStep(CallBaseService.CallFlowStep.sipA_A_AskUseWallet);
	}

	@Override
	public void onRateReceived(String feeName, double rateValue) {
		
		parent.service.notificationTitle = feeName;

		AppLog.log("etlogic origin current rate = " + rateValue);

		DecimalFormat df = new DecimalFormat("###0.######");
		String unit = parent.service.user.getUnit();

		if (StringUtils.isEmpty(unit)) {
			unit = parent.service.getString(ResourceUtils.getId("call_unit"));
		}

		AppLog.log("etlogic current rate = " + rateValue);

		parent.service.cost = rateValue;
		// Formatting matches the PSTN path: up to six decimals with trailing zeros dropped, so a
		// rate of 0.50 prints as 0.5, followed by the unit and the per-minute text.
		parent.service.rateText = df.format(rateValue) + unit
				+ parent.service.getString(ResourceUtils.getId("etcall_call_rate_min"));
		parent.service.setFlowStep(CallBaseService.CallFlowStep.sipA_A_VerificationNumberSuccess);

		if (parent.service.mHandler != null) {
			// 更新UI费率显示
			parent.service.mHandler.sendEmptyMessage(CallBaseService.ServiceMessage.updatePeople.ordinal());
		}

		// callTactics holds a CallTactics ordinal, and only auto tactics schedule the route
		// fallback.
		if (CallConfig.CallTactics.values()[parent.service.callTactics] == CallConfig.CallTactics.auto
				&& parent.service.flowStep == CallBaseService.CallFlowStep.sipA_A_VerificationNumberSuccess) { 

			parent.service.handler.postDelayed(answerCheck, 5 * 1000L);
		}
	}

	/**
	 * 接听
	 */
	@Override
	public void onAnswered() {

		// Cancelling first keeps the 5-second fallback from choosing a new route for a call that
		// has already been answered.
		parent.service.handler.removeCallbacks(answerCheck);

		AppLogger.log(AppLogger.LogChannel.Call, "服务，等待对方接听");

		parent.service.setFlowStep(CallBaseService.CallFlowStep.sipA_A_Answered);

		// 定时需要网络质量的速度显示
		parent.service.handler.removeCallbacks(parent.service.netQualityRunnable);
		// Removing it just before posting leaves one pending copy, not two, when answer events
		// repeat.
		parent.service.handler.post(parent.service.netQualityRunnable);

		// 回拨直接出现接听
		if (parent.service.phoneMap != null && parent.service.phoneMap.size() > 1) {
			// With more than one phone in the map, this answer also counts as the peer's, so the
			// answer time and the success count are set here as in onPeerAnswered.
			parent.service.answerTime = new Date();
			parent.service.setFlowStep(CallBaseService.CallFlowStep.sipAB_B_Answered);
			AccountDb.setCallSuccess(AccountDb.getCallSuccess() + 1);
		}
	}

	/**
	 * 对方接听电话事件处理
	 */
	@Override
	public void onPeerAnswered() {

		AppLogger.log(AppLogger.LogChannel.Call, "服务，对方已接听");

		parent.service.answerTime = new Date();
		parent.service.setFlowStep(CallBaseService.CallFlowStep.sipAB_B_Answered);
		AccountDb.setCallSuccess(AccountDb.getCallSuccess() + 1);

		// 定时需要网络质量的速度显示
		parent.service.handler.removeCallbacks(parent.service.netQualityRunnable);
		parent.service.handler.post(parent.service.netQualityRunnable);
	}

	@Override
	public void onSipLost() {
		AppLogger.log(AppLogger.LogChannel.Call, "服务，sipLost（）");

		// Keeps the first hang-up time if one was already set.
		if (parent.service.hangUpTime == null) {
			parent.service.hangUpTime = new Date();
		}

		// Removed before stopping so that no network-quality update is left queued for the stopped
		// service.
		parent.service.handler.removeCallbacks(parent.service.netQualityRunnable);

		parent.service.stopCallService();
	}

}
