/*
 * Sends a manual login to "login/hand" with country, account and password under param. It reports
 * the server's msg to a ManualLoginListener, and runs handleLogin first when the reply contains a
 * user.
 */
package net.ot24.et.logic.task;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import net.ot24.et.task.NetTask;
import net.ot24.et.utils.AppLog;

public class InitTask extends BaseTask {

	String country, account, passwd;

	public InitTask(Context context, String country, String account,
			String passwd) {
		super(context, "login/hand", true);
		this.country = country;
		this.account = account;
		this.passwd = passwd;
	}

	@Override
	public void buildExtraParams(JSONObject params) throws JSONException {
		params.put("method", "login.hand");
		JSONObject param = new JSONObject();
		param.put("country", country);
		param.put("account", account);
		param.put("passwd", passwd);
		// updateMaxMsgId receives the outer params, not the nested param object.
		updateMaxMsgId(params, country, account);
		params.put("param", param);
		AppLog.log("switch user = " + account);
	}

	@Override
	public void parseResponse(JSONObject response) throws JSONException {
		// msg is read first, so a reply without it throws JSONException and neither handleLogin
		// nor the listener runs.
		String m = response.getString("msg");
		if (response.has("user")) {
			handleLogin(response);
		}
		((ManualLoginListener) listener).onLoginResult(m);
	}

	public interface ManualLoginListener extends NetTask.TaskListener {
		void onLoginResult(String msg);
	}
}
