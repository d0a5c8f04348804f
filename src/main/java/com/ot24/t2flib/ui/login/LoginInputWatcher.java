/*
 * Enables the login button only while both the phone and password fields hold non-blank text. One
 * instance watches both fields, so it rereads them instead of using the changed text it is given.
 */
package com.ot24.t2flib.ui.login;

import android.text.Editable;
import android.text.TextWatcher;

class LoginInputWatcher implements TextWatcher {
	final LoginActivity activity;
	
	LoginInputWatcher(LoginActivity activity){
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
		
		// For example, a password made only of spaces keeps the button disabled.
		if (activity.phoneEdit.getText().toString().trim().length() > 0
				&& activity.passwordEdit.getText().toString().trim()
						.length() > 0) {
			activity.loginButton.setEnabled(true);
		} else {
			activity.loginButton.setEnabled(false);
		}
		
	}
		
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
	
}
