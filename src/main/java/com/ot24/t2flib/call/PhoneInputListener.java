/*
 * Validator and callbacks for the phone-number dialog shown when login fails. A number that passes
 * isValid is stored on the service's user and written to the database, and then the PSTN call is
 * started again; cancelling the dialog stops the call service.
 */
package com.ot24.t2flib.call;

import android.text.InputType;

import java.util.regex.Pattern;

import net.ot24.et.App;
import net.ot24.et.ui.dialog.CallDialogBuilder;

class PhoneInputListener implements CallDialogBuilder.InputValidator {
	final T2fSimpleCallService service;

	PhoneInputListener(T2fSimpleCallService paramT2fSimpleCallService) {
		this.service = paramT2fSimpleCallService;
	}

	@Override
	public void onValidInput(String paramString) {
		this.service.user.setAnswerPhone(paramString);
		App.db.update(this.service.user);
		// The retry runs only after the user row has been updated.
		this.service.startPstnCall();
	}

	@Override
	public boolean isValid(String s) {
		// Matches exactly eleven digits with a leading 1. For example, 1 followed by ten digits
		// passes, but a leading 2 or only ten digits fails. The pattern is compiled again on every
		// call.
		return Pattern.compile("^1\\d{10}$").matcher(s).matches();
	}

	@Override
	public int getInputType() {
		return InputType.TYPE_CLASS_PHONE;
	}

	@Override
	public String getErrorMessage() {
		return "请输入正确的11位手机号";
	}

	@Override
	public void onCancel() {
		this.service.stopCallService();
	}
}
