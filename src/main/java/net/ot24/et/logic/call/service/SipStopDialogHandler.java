/*
 * Reacts to the call engine's SIP-stop result by showing a dialog in the service context. On
 * success the dialog's button stops the call service. On failure the service is stopped first, and
 * an account-failure dialog offers the account page.
 */
package net.ot24.et.logic.call.service;

import net.ot24.et.App;
import net.ot24.et.logic.call.service.strategy.CallEngine;
import net.ot24.et.ui.dialog.CallDialogBuilder;
import net.ot24.et.utils.ResourceUtils;

class SipStopDialogHandler implements CallEngine.SipStopCallback {
	
	final CallBaseService service;

	SipStopDialogHandler(CallBaseService cbs) {
		this.service = cbs;
	}

	@Override
	public void onSuccess() {

		CallDialogBuilder callDialogBuilder = new CallDialogBuilder(
				service.serviceContext, true);

		App.dialogProvider.start(0, callDialogBuilder.setTitleRes(ResourceUtils.getId("et_call_dialog_SipToStop_title"))
				.setMessageRes(ResourceUtils.getId("et_call_dialog_SipToStop_msg"))
				.showWithListener(new SipStopClickListener(this)));

	}

	@Override
	public void onFailure() {

		// 账户认证失败，停止服务，不让继续拨打
		service.stopCallService();

		CallDialogBuilder callDialogBuilder = new CallDialogBuilder(
				service.serviceContext, true);

		App.dialogProvider.start(0, callDialogBuilder
				.setTitleRes(ResourceUtils.getId("et_call_dialog_account_fail_title"))
				.setMessageRes(ResourceUtils.getId("et_call_dialog_account_fail_msg"))
				.showWithPositiveAndNegative(new AccountFailConfirmListener(this), new AccountFailCancelListener(this)));
	}
}
