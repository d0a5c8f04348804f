package net.ot24.et.logic.call.service;

import net.ot24.et.App;
import net.ot24.et.logic.call.service.engine.CallEngine;
import net.ot24.et.ui.dialog.CallDialogBuilder;
import net.ot24.et.utils.ResourceUtils;

class SipStopDialogHandler implements CallEngine.SipStopCallback {
	
	final CallBaseService service;

	SipStopDialogHandler(CallBaseService cbs) {
		this.service = cbs;
	}

	@Override
	public void onSipStop() {

		// A click on any button of this dialog stops the call service.
		CallDialogBuilder callDialogBuilder = new CallDialogBuilder(
				service.serviceContext, true);

		callDialogBuilder.setTitle(ResourceUtils.getId("et_call_dialog_SipToStop_title"))
				.setMessage(ResourceUtils.getId("et_call_dialog_SipToStop_msg"))
				.setOnClickListener(new SipStopClickListener(this));

		App.UiEventBus.post(0, callDialogBuilder);

	}

	@Override
	public void onAccountFail() {

		// 账户认证失败，停止服务，不让继续拨打
		service.stopCallService();

		CallDialogBuilder callDialogBuilder = new CallDialogBuilder(
				service.serviceContext, true);

		callDialogBuilder
				.setTitle(ResourceUtils.getId("et_call_dialog_account_fail_title"))
				.setMessage(ResourceUtils.getId("et_call_dialog_account_fail_msg"))
				.setCallbacks(new AccountFailConfirmListener(this), new AccountFailCancelListener(this));

		App.UiEventBus.post(0, callDialogBuilder);
	}
}
