/*
 * Sends country, number and password to the "mobile/confirm" endpoint. On success it logs in when
 * a "user" object is present, saves the country and passes the message to the listener.
 */
package com.ot24.t2flib.task;

import android.content.Context;

import com.ot24.t2flib.account.AccountManager;

import net.ot24.et.logic.task.BaseTask;
import net.ot24.et.task.NetTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileConfirmTask extends BaseTask {
	public static interface MobileConfirmCallback extends NetTask.TaskListener {
		public void onConfirmResult(String msg);
	}

	String country;
	String num;
	String passwd;

	public MobileConfirmTask(Context context, String country, String num,
			String passwd) {
		super(context, "mobile/confirm", true);
		this.country = country;
		this.num = num;
		this.passwd = passwd;
	}

	@Override
	public void buildExtraParams(JSONObject params) throws JSONException {
		params.put("method", "mobile.confirm");
		JSONObject param = new JSONObject();
		param.put("country", country);
		param.put("num", num);
		param.put("passwd", passwd);
		params.put("param", param);
	}

	@Override
	public void parseResponse(JSONObject data) throws JSONException {
		// Because "msg" is read first, a response without it throws before any login or country
		// save.
		String msg = data.getString("msg");
		if (data.has("user"))
			handleLogin(data);
		AccountManager.saveCountry(country);
		((MobileConfirmCallback) this.listener).onConfirmResult(msg);
	}
}
