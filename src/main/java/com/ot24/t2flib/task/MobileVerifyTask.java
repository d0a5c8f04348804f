/*
 * Asks the "mobile/verify" endpoint to verify a phone number, branches on the returned "verify"
 * value, then saves the country and passes both strings to the listener.
 */
package com.ot24.t2flib.task;

import android.content.Context;

import com.ot24.t2flib.account.AccountManager;

import net.ot24.et.App;
import net.ot24.et.logic.task.BaseTask;
import net.ot24.et.task.NetTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileVerifyTask extends BaseTask {
	public static interface MobileVerifyCallback extends NetTask.TaskListener {
		public void onVerifyResult(String msg, String verify);
	}

	String country;
	String num;

	public MobileVerifyTask(Context context, String country, String num) {
		super(context, "mobile/verify", true);
		this.country = country;
		this.num = num;
	}

	@Override
	public void buildExtraParams(JSONObject params) throws JSONException {
		params.put("method", "mobile.verify");
		JSONObject param = new JSONObject();
		param.put("country", country);
		param.put("num", num);
		params.put("param", param);
	}

	@Override
	public void parseResponse(JSONObject data) throws JSONException {
		String msg = data.getString("msg");
		// Both "msg" and "verify" are required; if either is missing, JSONException is thrown
		// before any state changes. A "verify" of exactly "0" logs in straight from this response.
		String verify = data.getString("verify");
		// Any other verify value is kept in App.params under "verify" for the later step, and no
		// login happens.
		if ("0".equals(verify))
			handleLogin(data);
		else
			App.params.put("verify", verify);
		AccountManager.saveCountry(country);
		((MobileVerifyCallback) this.listener).onVerifyResult(msg, verify);
	}
}
