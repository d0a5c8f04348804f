/*
 * Enables the step-one OK button after each phone edit, only when the terms checkbox is checked
 * and the trimmed phone is non-empty. The saved phone appended in onCreate also passes through
 * this watcher, since the listeners are bound before that append.
 */
package com.ot24.t2f.ui.login;

import android.text.Editable;
import android.text.TextWatcher;

class PhoneTextWatcher implements TextWatcher {
	//final到初始化之后，你就只能对变量执行读取操作，而不能执行写入操作；基底和成员变量都必须被初始化
	final RegisterForChinaActivity activity;
	
	PhoneTextWatcher(RegisterForChinaActivity rca){
		activity =rca;
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		//勾选了并且手机号码框不为空 才可提交
		if (activity.clauseCheckBox.isChecked()
				&& activity.phoneEdit.getText().toString().trim().length()>0) {
			activity.step1OkButton.setEnabled(true);
		} else {
			activity.step1OkButton.setEnabled(false);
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
