/*
 * Handles the outcome of the manual login task. Cancel shows a toast, and an error shows an OK
 * dialog with the error text. Success returns result 1 to the caller, opens the main screen,
 * writes the stored user's phone and password to a mark file, and closes the login screen.
 */
package com.ot24.t2flib.ui.login;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;

import com.ot24.t2flib.AppConstants;
import com.ot24.t2flib.R;
import com.ot24.t2flib.storage.MarkFileWriter;
import com.ot24.t2flib.ui.MainActivity;

import java.io.IOException;

import net.ot24.et.App;
import net.ot24.et.logic.entity.User;
import net.ot24.et.logic.task.InitTask;
import net.ot24.et.ui.dialog.CallDialogBuilder;
import net.ot24.et.ui.dialog.EtDialog;
import net.ot24.et.utils.AppLog;

class LoginResultListener implements InitTask.ManualLoginListener {
	final LoginClickListener clickListener;
	
	LoginResultListener(LoginClickListener clickListener){
		this.clickListener = clickListener;
	}

	@Override
	public void onCancel() {
		AppLog.toast(clickListener.activity.self, clickListener.activity.self.getString(R.string.canceled));
	}

	@Override
	public void onError(String code, String title, String errString) {
		EtDialog dialog = new CallDialogBuilder(clickListener.activity.self)
		.setTitle(clickListener.activity.getString(R.string.login_err))
		.setMessageText(errString)
		.showOk();
		App.dialogProvider.start(0, dialog);
		
	}

	@TargetApi(Build.VERSION_CODES.ECLAIR)
	@Override
	public void onLoginResult(String result) {
		// Result 1 is the code both activities' onActivityResult check for before closing
		// themselves.
		clickListener.activity.setResult(1);
		clickListener.activity.hideKeyboard();
		Intent resultIntent = new Intent(clickListener.activity.self, MainActivity.class);
		// CLEAR_TOP reuses a main screen already in the task and closes any activities above it.
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		clickListener.activity.startActivity(resultIntent);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR){
			clickListener.activity.overridePendingTransition(0 ,0 );
		}
		// The credentials come from the stored user record, not from the form fields.
		User user = User.getFromDB();
		try {
			String markInfo = user.getPhone()
					+ AppConstants.PHONE_SEPARATOR + user.getPwd() + AppConstants.PWD_SEPARATOR + AppConstants.MARK_END;
			
			MarkFileWriter.writeMarkFile(clickListener.activity.self, markInfo);
			AppLog.log("写入标记文件success phone..." + user.getPhone());
		} catch (IOException e) {
			AppLog.log("写入标记文件失败");
		}
		clickListener.activity.finish();
	}

}
