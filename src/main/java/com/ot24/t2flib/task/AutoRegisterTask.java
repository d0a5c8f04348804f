/*
 * Automatic-registration task for the "reg/auto" endpoint. Unlike the other tasks here, it takes
 * the base flag from its caller and turns on retry after failure. On success it may log the user
 * in, always saves the country, and reports the phone and message. A "302" code is marked as a
 * redirect error and answered with a dialog that leads to the login screen.
 */
package com.ot24.t2flib.task;

import android.content.Context;

import com.ot24.t2flib.account.AccountManager;

import net.ot24.et.App;
import net.ot24.et.logic.task.BaseTask;
import net.ot24.et.task.NetTask;
import net.ot24.et.ui.dialog.CallDialogBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoRegisterTask extends BaseTask {

	public static interface AutoRegisterCallback extends NetTask.TaskListener {
		public void onRegisterResult(String phone, String msg);
	}

	String country;
	String num;
	String guid;

	public AutoRegisterTask(Context context, String country, String num,
			String guid, boolean redirectOnLogin) {
		super(context, "reg/auto", redirectOnLogin);
		this.country = country;
		this.num = num;
		this.guid = guid;
		setRetryOnFailure(true);
	}

	@Override
	public void buildExtraParams(JSONObject params) throws JSONException {
		params.put("method", "reg.auto");
		JSONObject param = new JSONObject();
		param.put("country", country);
		param.put("num", num);
		param.put("guid", guid);
		params.put("param", param);
		System.out.println("simple params = " + params);
	}

	@Override
	public void parseResponse(JSONObject data) throws JSONException {
		String msg = data.getString("msg");
		// Login runs only when the response carries a "user" object; either way, the phone passed
		// on is read from the inherited user field.
		if (data.has("user"))
			handleLogin(data);
		AccountManager.saveCountry(country);
		((AutoRegisterCallback) this.listener).onRegisterResult(
				user.getPhone(), msg);
	}

	@Override
	protected boolean isRedirectError(String code) {
		// Only the exact string "302" counts; a null code returns false rather than throwing.
		return "302".equals(code);
	}

	@Override
	protected void reportError(String code, String msg, String data) {
		if (!"302".equals(code)) {
			super.reportError(code, msg, data);
			return;
		}
		// already registered: offer to open the login screen
		App.dialogProvider
				.start(0,
						new CallDialogBuilder(this.context)
								.setTitle("请先登录")
								.setMessageText("您已注册T2F，请先登录！")
								.showWithListener(
										new RegisterLoginRedirect(this)));
	}

}
