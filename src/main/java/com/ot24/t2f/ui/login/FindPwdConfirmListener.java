/*
 * Runs when the find-password dialog is confirmed. A non-empty number typed there replaces the
 * login phone field and focus moves to the password field. Recovery is then requested for country
 * "CN" with that input.
 */
package com.ot24.t2f.ui.login;

import android.widget.EditText;

import net.ot24.et.ui.dialog.CallDialogBuilder;

class FindPwdConfirmListener implements CallDialogBuilder.DialogConfirmCallback{

	final LoginClickListener owner;
	final EditText input;
	
	 FindPwdConfirmListener(LoginClickListener lco, EditText et){
		owner = lco;
		input= et;
	}
	
	@Override
	public void onTriggered() {
		String p = input.getText().toString();
		if(p.length()>0){
			owner.activity.phoneEdit.setText(p);  //长度不为0时才覆盖原来的号码
			owner.activity.passwordEdit.requestFocus();
		}
		// The request is made even when p is empty; in that case the login phone field keeps its
		// previous number.
		owner.activity.findPassword("CN", p);
	}

}
