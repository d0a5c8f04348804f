/*
 * A call service that logs an event tagged by call source before each PSTN or SIP call and
 * replaces several base-class dialogs. When AccountDb reports a positive call-success count, both
 * a phone-less PSTN call and a login failure end in the poor-network dialog. Otherwise a login
 * failure asks for a phone number through PhoneInputListener, which saves it and calls
 * startPstnCall again. A "401" call error leads through ChargeRedirectListener to the charge
 * screen. checkLogin always succeeds, loading or creating the user record that the other methods
 * read.
 */
package com.ot24.t2flib.call;

import net.ot24.et.utils.StringUtils;
import net.ot24.et.App;
import net.ot24.et.logic.ErrorEvents;
import net.ot24.et.logic.call.service.CallBaseService;
import net.ot24.et.logic.db.AccountDb;
import net.ot24.et.logic.entity.User;
import net.ot24.et.ui.dialog.CallDialogBuilder;
import net.ot24.et.utils.AppLog;

public class T2fSimpleCallService extends CallBaseService {

	@Override
	public void startPstnCall() {
		// callFrom must be non-null here, or equals throws; only the event name changes with the
		// source.
		if (callFrom.equals("baidu")) {
			App.logConfig.logEvent(serviceContext, "makeBaiduPstnCall");
		} else {
			App.logConfig.logEvent(serviceContext, "makePstnCall");
		}
		// A user without a phone and with a positive success count is stopped before dialing. A
		// user with a phone, or a count of zero, goes on to the base call.
		if (StringUtils.isEmpty(this.user.getPhone())
				&& AccountDb.getCallSuccess() > 0) {
			showPoorNetworkDialog();
		} else {
			super.startPstnCall();
		}
	}

	@Override
	public void startSipCall() {
		if (callFrom.equals("baidu")) {
			App.logConfig.logEvent(serviceContext, "makeBaiduSipCall");
		} else {
			App.logConfig.logEvent(serviceContext, "makeSipCall");
		}
		super.startSipCall();
	}

	@Override
	public void showCallError(String errno, String title, String message) {
		if (errno.equals("401")) {
			// When notifying is false, a "401" shows nothing, and the base handler is not called
			// either.
			if (notifying) {
				CallDialogBuilder builder = new CallDialogBuilder(
						serviceContext, true);
				App.dialogProvider.start(
						ErrorEvents.Event.CallService_CallTaskOnError.ordinal(),
						builder.setTitle(title)
								.setMessageText(message)
								.showWithListener(new ChargeRedirectListener(
										this)));
			}
		} else {
			super.showCallError(errno, title, message);
		}
	}

	@Override
	protected void showLoginErrorDialog() {
		// The same count check as in startPstnCall decides between the network dialog and asking
		// for a phone number.
		if (AccountDb.getCallSuccess() > 0) {
			showPoorNetworkDialog();
		} else {
			CallDialogBuilder dialog = new CallDialogBuilder(serviceContext,
					true);
			App.dialogProvider.start(
					0,
					dialog.setTitle("请输入您的手机号")
							.setMessageText("当前呼叫方式需要绑定您的手机号")
							.showInputDialog(new PhoneInputListener(this),
									"请输入您的手机号"));
		}
	}

	private void showPoorNetworkDialog() {
		CallDialogBuilder dialog = new CallDialogBuilder(serviceContext, true);
		App.dialogProvider.start(0,
				dialog.setTitle("网络状态较差")
						.setMessageText("网络状态不好，不能够发起呼叫，请检查呢的网络状态")
						.showWithListener(new CancelListener(this)));
	}

	@Override
	protected boolean checkLogin() {
		// If no stored row exists, a new User carrying only the uid is built in memory; this
		// method does not save it.
		user = App.db.findById(AccountDb.getUid(), User.class);
		if (user == null) {
			user = new User();
			user.setUid(AccountDb.getUid());
			AppLog.debug("isUserLogin  check  ##" + AccountDb.getUid() + "##");
		}
		return true;
	}
}
