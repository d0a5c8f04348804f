/*
 * Routes every click on the login screen by view id. The back icon closes the screen, the register
 * link opens registration for a result, the find-password button opens a recovery dialog, and the
 * login button checks the form and starts the login task. The listeners created here reach back to
 * the activity through this object.
 */
package com.ot24.t2flib.ui.login;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ot24.t2flib.R;

import net.ot24.et.App;
import net.ot24.et.logic.task.InitTask;
import net.ot24.et.ui.dialog.CallDialogBuilder;
import net.ot24.et.ui.dialog.EtDialog;
import net.ot24.et.utils.AppLog;

class LoginClickListener implements View.OnClickListener {
	final LoginActivity activity;
	
  LoginClickListener(LoginActivity activity){
	  this.activity = activity;
  }
  
  
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.view_title_left_icon) {
			activity.hideKeyboard();
			activity.exitActivity();
		} else if (v.getId() == R.id.view_title_right) {
			// 注册按钮
			Intent registerIntent = new Intent(activity.self, RegisterActivity.class);
	        // Login mode tells registration where it was opened from, and the request code lets
	        // LoginActivity.onActivityResult recognise the result.
	        registerIntent.putExtra("INTENT_FROM", RegisterActivity.RegisterMode.login);
	        activity.startActivityForResult(registerIntent, activity.registerRequestCode);
		} else if (v.getId() == R.id.login_findpassword_but) {
			// 找回密码
			View view = View.inflate(activity.self, R.layout.view_login_find_pwd, null);
			// Stored on the activity so DialogStateListener can toggle this block while the dialog
			// is shown.
			activity.findPwdTextInfo = (LinearLayout) view.findViewById(R.id.view_login_find_pwd_textinfo);
			final EditText editText = (EditText) view.findViewById(R.id.view_login_find_pwd_editText);
			// Prefills the dialog with whatever number is already in the login form.
			editText.setText(activity.phoneEdit.getText());
			
			EtDialog dialog = new CallDialogBuilder(activity.self)
			.setTitleRes(R.string.login_findpassword)
			.setLayoutCallback(new DialogStateListener(this))
			.showViewWithPositive(view, new FindPasswordConfirmListener(this, editText));
			
			App.dialogProvider.start(0, dialog);
		} else if (v.getId() == R.id.login_ok_but) {
			// 登陆
			activity.hideKeyboard();
			String phone = activity.phoneEdit.getText().toString();
			String password = activity.passwordEdit.getText().toString();
			// Each field is checked after trimming, phone first, so a field of only spaces counts
			// as empty, and only the first empty field is reported.
			if (phone.trim().equals("")) {
				AppLog.toast(activity.self, R.string.login_info_err_empty_phone);
			} else if (password.trim().equals("")) {
				AppLog.toast(activity.self, R.string.login_info_err_empty_password);
			} else {
				// 登陆
				new InitTask(activity.self, "CN", phone, password).start(new LoginResultListener(this));
			}
		}
	}

}
