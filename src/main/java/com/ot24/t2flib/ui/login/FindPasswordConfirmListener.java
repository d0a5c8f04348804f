/*
 * Runs when the find-password dialog's positive button is pressed: it copies the number typed in
 * the dialog back to the login form and asks the login screen to send the recovery request.
 */
package com.ot24.t2flib.ui.login;

import android.widget.EditText;

import net.ot24.et.ui.dialog.CallDialogBuilder;

class FindPasswordConfirmListener implements CallDialogBuilder.DialogConfirmCallback {
	final LoginClickListener clickListener;
	final EditText phoneInput;  
	
	FindPasswordConfirmListener(LoginClickListener clickListener, EditText phoneInput){
		this.clickListener = clickListener;
		this.phoneInput = phoneInput;
	}
	
	@Override
	public void onTriggered() {
		String phone = phoneInput.getText().toString();
		
		// An empty entry leaves the login field untouched, but the request below is still sent.
		if (phone.length() > 0) {
			clickListener.activity.phoneEdit.setText(phone);
			clickListener.activity.passwordEdit.requestFocus();
		}
		
		clickListener.activity.sendFindPassword("CN", phone);
		
	}
	
}
