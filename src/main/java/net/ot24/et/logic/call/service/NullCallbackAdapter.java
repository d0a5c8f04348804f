/*
 * Call event listener that ignores every event except a lost SIP connection. On that event it
 * stamps the hang-up time and stops the call service.
 */
package net.ot24.et.logic.call.service;

import java.util.Date;

import net.ot24.et.log.AppLogger;

/**
 * 只处理 sipLost 的呼叫回调
 * 
 */
class NullCallbackAdapter implements CallBaseService.CallEventListener {
	
	final CallBaseService service;

	NullCallbackAdapter(CallBaseService cbs) {
		this.service = cbs;
	}

	@Override
	public void onVerificationFail(String errorCode, String exType, String exMsg) {
	}

	@Override
	public void onWalletPrompt() {
	}

	@Override
	public void onRateReceived(String feeName, double rateValue) {
	}

	@Override
	public void onAnswered() {
	}

	@Override
	public void onPeerAnswered() {
	}

	@Override
	public void onSipLost() {

		AppLogger.log(AppLogger.LogChannel.Call, "服务，sipLost（）");

		// The first hang-up time is kept, so a repeated loss does not move it later.
		if (service.hangUpTime == null) {
			service.hangUpTime = new Date();
		}

		service.stopCallService();
	}
}
