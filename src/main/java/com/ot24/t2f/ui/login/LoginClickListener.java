/*
 * Routes clicks on the login screen. The title back icon hides the keyboard and closes the screen,
 * and the title right text opens registration for a result. The find-password button builds and
 * shows a recovery dialog, and the OK button validates the fields and starts login. Helper
 * callbacks receive this listener and reach the activity through its activity field.
 */
package com.ot24.t2f.ui.login;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ot24.t2f.R;

import net.ot24.et.App;
import net.ot24.et.logic.task.InitTask;
import net.ot24.et.ui.dialog.CallDialogBuilder;
import net.ot24.et.utils.AppLog;

//登录页面的监听器
class LoginClickListener implements View.OnClickListener {
	//final到初始化之后，你就只能对变量执行读取操作，而不能执行写入操作；基底和成员变量都必须被初始化
	final LoginForChinaActivity activity;    
	
	LoginClickListener(LoginForChinaActivity ctx){
		activity = ctx;
	}
	
	@Override
	public void onClick(View v) {
		
		if (v.getId() == R.id.view_title_left_icon) {
			activity.hideKeyboard();
			activity.closeScreen();
		} else if(v.getId()==R.id.view_title_right)
		{             activity.startActivityForResult(
				new Intent(activity.self, RegisterForChinaActivity.class).putExtra(
						"INTENT_FROM",RegisterForChinaActivity.Origin.login),activity.requestCode);
			
		} else if (v.getId() == R.id.login_findpassword_but) {

			View view = View.inflate(activity.self, R.layout.view_login_find_pwd, null);
			// The dialog's hint block is stored on the activity before the dialog opens, so
			// VisibilityListener can find it when the dialog's layout state changes.
			activity.rootLayout=(LinearLayout)view.findViewById(R.id.view_login_find_pwd_textinfo);
			
			final EditText prevPhone = (EditText) view.findViewById(R.id.view_login_find_pwd_editText);
			
			// Prefills the dialog input from the login phone field; FindPwdConfirmListener reads
			// this same EditText on confirm.
			prevPhone.setText(activity.phoneEdit.getText());
			App.dialogProvider.start(0, new CallDialogBuilder(activity.self)
					.setTitleRes(R.string.login_findpassword)
					.setLayoutCallback(new VisibilityListener(this))
					.showViewWithPositive(view, new FindPwdConfirmListener(this, prevPhone)));
		}

		else if (v.getId() == R.id.login_ok_but) {
			activity.hideKeyboard();
			final String country = "CN";
			String phone = activity.phoneEdit.getText().toString();
			String pwd = activity.passwordEdit.getText().toString();
			// Both checks run on trimmed copies, so a field holding only spaces counts as empty.
			// InitTask still receives the untrimmed values.
			if (phone.trim().equals("")) {
				AppLog.toast(activity.self, R.string.login_info_err_empty_phone);
			} else if (pwd.trim().equals("")) {
				AppLog.toast(activity.self, R.string.login_info_err_empty_password);
			} else {
				// LoginResultCallback gets this listener so it can reach the activity on success,
				// error or cancel.
				new InitTask(activity.self, country, phone, pwd).start(new LoginResultCallback(this));
			}
		}
	}
}
