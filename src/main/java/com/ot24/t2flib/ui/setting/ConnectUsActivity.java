/*
 * Shows the app version and a button that checks for a newer version. A click goes through
 * UpdateButtonListener to checkUpdate, which starts an AppUpdateRequest. When the check finishes,
 * UpdateCheckCallback calls handleForceUpdate, which shows either a plain OK dialog or a confirm
 * dialog. Confirming runs UpdateDialogListener, which hands the download address to installApk.
 * The title bar keeps only a back icon, and that icon finishes the activity.
 */
package com.ot24.t2flib.ui.setting;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.ot24.t2flib.R;
import com.ot24.t2flib.account.AccountManager;
import com.umeng.analytics.MobclickAgent;

import net.ot24.et.utils.StringUtils;
import net.ot24.et.App;
import net.ot24.et.logic.task.AppUpdateRequest;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.ui.dialog.CallDialogBuilder;
import net.ot24.et.utils.ApkInstaller;
import net.ot24.et.utils.AppLog;
import net.ot24.et.utils.DeviceInfo;

public class ConnectUsActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_connect_us);

		initTitleBar();
		
		TextView t = (TextView)findViewById(R.id.about_ver);
		t.setText("v " + DeviceInfo.getAppVersionName());
		
		bindUpdateButton();
	}
	
	private void initTitleBar()
	{
		TextView title = (TextView) findViewById(R.id.view_title_title);
		title.setText(R.string.setting_connect_us);

		TextView tv = (TextView) findViewById(R.id.view_title_left);
		tv.setVisibility(View.GONE);
		View ico = findViewById(R.id.view_title_left_icon);
		ico.setVisibility(View.VISIBLE);

		tv = (TextView) findViewById(R.id.view_title_right);
		tv.setVisibility(View.GONE);

		ico.setOnClickListener(new FinishClickListener(this));
	}
	
	/**
	 * Returns true only when the external storage state equals MEDIA_MOUNTED; installApk relies on
	 * this before it hands the address to ApkInstaller.
	 */
	public static boolean isSdcardMounted(){
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	void bindUpdateButton() {
		int[] ids = new int[] {
				R.id.update_checkout_version
			};
		for (int id: ids) {
			View v = findViewById(id);
			// Each listener holds this activity, so the click can call back into checkUpdate.
			v.setOnClickListener(new UpdateButtonListener(this));
		}
	}
	
    // check for new version!
    final void checkUpdate() {
    	// The request reports back through UpdateCheckCallback. Errors become an OK dialog, and a
    	// finished check is routed to handleForceUpdate.
    	new AppUpdateRequest(self).start(new UpdateCheckCallback(this));
    }
    
    protected void handleForceUpdate()
    {
    	String url = AccountManager.getAppUrl();
    	AppLog.log("handleForceUpdate== " + url);
		// When the stored app URL lacks "http", or the online version string equals "1.7.28", only
		// an OK dialog is shown and no install can start. Otherwise the user is asked whether to
		// update.
		if(!url.contains("http") || AccountManager.getOnlineAppVer().equals("1.7.28")){
			String msg=getString(R.string.update_now_version);
			App.dialogProvider.start(0, new CallDialogBuilder(self).setTitleRes(R.string.update_new_version_hint).setMessageText(msg).showOk());
		}else{
			String msg=AccountManager.getAppHint();
			// Uses a built-in message when the account supplies no hint text.
			if(StringUtils.isEmpty(msg))
				msg="\u6709\u6700\u65b0\u7684\u7248\u672c\uff0c\u662f\u5426\u66f4\u65b0\uff1f";
			// Confirming this dialog runs UpdateDialogListener, which reads the URL again and
			// calls installApk.
			App.dialogProvider.start(0, new CallDialogBuilder(self).setTitleRes(R.string.update_new_versions).setMessageText(msg).showWithPositive(new UpdateDialogListener(this)));
		}
		
    }


	protected void installApk(String url) {
		// Without mounted external storage, a tip dialog is shown instead of starting the install.
		if(!isSdcardMounted()){
			App.dialogProvider.start(0, new CallDialogBuilder(self).setTitleRes(R.string.common_tip).setMessageRes(R.string.update_sdcard_not_ready).showOk());
		}else{
			ApkInstaller.install(this, url);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// MobclickAgent.onResume here and MobclickAgent.onPause below are paired, so each resume
		// has a matching pause.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
