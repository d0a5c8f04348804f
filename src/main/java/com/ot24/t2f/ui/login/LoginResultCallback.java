/*
 * Handles the outcome of a manual login. Cancel shows a toast, and an error opens a dialog with
 * the returned message. Success sets result 1, opens MainActivity, writes a mark file of the
 * stored phone and password, shows a welcome toast and finishes the login activity.
 */
package com.ot24.t2f.ui.login;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import com.ot24.t2f.R;
import com.ot24.t2flib.AppConstants;
import com.ot24.t2flib.storage.MarkFileWriter;
import com.ot24.t2flib.ui.MainActivity;

import java.io.IOException;

import net.ot24.et.App;
import net.ot24.et.logic.entity.User;
import net.ot24.et.logic.task.InitTask;
import net.ot24.et.ui.dialog.CallDialogBuilder;
import net.ot24.et.utils.AppLog;

//登陆成功或失败的回调
class LoginResultCallback implements InitTask.ManualLoginListener{

	final LoginClickListener owner;
	
	 LoginResultCallback(LoginClickListener lco){
		owner = lco;
	}
	
	@Override
	public void onCancel() { //取消关闭对话框
		AppLog.toast(owner.activity.self, owner.activity.self.getString(R.string.canceled));
	}

	@Override
	public void onError(String v, String vs, String msg) {
		//失败后弹框显示错误信息
		App.dialogProvider.start(0, new CallDialogBuilder(owner.activity.self)
		.setTitle(owner.activity.getString(R.string.login_err))
		.setMessageText(msg)
		.showOk());
	}

	@TargetApi(Build.VERSION_CODES.ECLAIR)
	@Override
	public void onLoginResult(String st) {
		
		//返回结果1
		owner.activity.setResult(1);
		
		owner.activity.hideKeyboard();
		
		Intent main=new Intent( owner.activity.self,MainActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity in the task to the front and
		// clears the activities above it.
		main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		owner.activity.startActivity(main);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {  // android-1.6, not support
			// Passing zero for both animations switches screens without a transition; the call
			// exists only from API level 5, hence the SDK check.
			owner.activity.overridePendingTransition(0, 0);
	    }
		
		//写入标记文件
		User u = User.getFromDB();
		String ss=null;
		try {
			// Record layout: phone, PHONE_SEPARATOR, password, PWD_SEPARATOR, MARK_END.
			ss = u.getPhone()+AppConstants.PHONE_SEPARATOR
						+u.getPwd()+AppConstants.PWD_SEPARATOR
						+AppConstants.MARK_END;
			MarkFileWriter.writeMarkFile(owner.activity.self, ss);
			AppLog.log("写入标记文件success phone..."+u.getPhone());
			
		} catch (IOException e) {
			AppLog.log("写入标记文件失败");
		}	
		
		//toast欢迎你回来
		Toast.makeText(
				owner.activity.self,
				owner.activity.getString(R.string.welcome_return),
				Toast.LENGTH_LONG).show();
		
		//正常结束LoginActivity 之后，切换至下个MainActivity
		owner.activity.finish();
		
	}
}
