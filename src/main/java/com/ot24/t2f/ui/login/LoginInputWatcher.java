/*
 * Keeps the login button enabled only while both the phone and password fields hold non-whitespace
 * text. onTextChanged rereads both fields instead of using the text it is passed, so one instance
 * gives the same answer whichever field it watches.
 */
package com.ot24.t2f.ui.login;

import android.text.Editable;
import android.text.TextWatcher;

class LoginInputWatcher implements TextWatcher {
	//final到初始化之后，你就只能对变量执行读取操作，而不能执行写入操作；基底和成员变量都必须被初始化
	final LoginForChinaActivity activity; 
	
	LoginInputWatcher(LoginForChinaActivity act){
		activity = act;
	}
	
	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String phone = activity.phoneEdit.getText().toString().trim();
		String pwd = activity.passwordEdit.getText().toString().trim();
		//手机号和密码都不为空时才可登录
		if(phone.length() > 0 && pwd.length()>0  ){
			activity.loginButton.setEnabled(true);
		}else{
			activity.loginButton.setEnabled(false);
		}
	}

}
