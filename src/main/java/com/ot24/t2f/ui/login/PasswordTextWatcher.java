/*
 * Enables the registration step-two submit button after each edit, only while the password field
 * holds non-whitespace text. Programmatic setText calls, such as SmsReceiver's auto-fill, pass
 * through here too and enable the button.
 */
package com.ot24.t2f.ui.login;

import android.text.Editable;
import android.text.TextWatcher;

class PasswordTextWatcher implements TextWatcher{

	final RegisterForChinaActivity activity;
	
	 PasswordTextWatcher(RegisterForChinaActivity rca){
		activity = rca;
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		//不为空 才可提交
		if (activity.passwordEdit.getText().toString().trim().length()>0) {
			activity.step2OkButton.setEnabled(true);
		} else {
			activity.step2OkButton.setEnabled(false);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

}
