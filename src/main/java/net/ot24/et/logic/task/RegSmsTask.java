/*
 * SMS registration with method "reg.sms", sending country and uuid. Every reply is passed to
 * handleLogin, with no check for a "user" key, before the required "msg" string goes to onSmsSent.
 */
package net.ot24.et.logic.task;

import net.ot24.et.task.NetTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 短信注册任务
 * 
 */
public class RegSmsTask extends BaseTask {

	String country;
	String uuid;

	@Override
	public void buildExtraParams(JSONObject params) throws JSONException {
		params.put("method", "reg.sms");

		JSONObject p = new JSONObject();
		p.put("country", country);
		p.put("uuid", uuid);

		params.put("param", p);
	}

	@Override
	public void parseResponse(JSONObject result) throws JSONException {
		String msg = result.getString("msg");
		handleLogin(result);
		((RegSmsCallback) listener).onSmsSent(msg);
	}

	protected RegSmsTask() {
		super(null, null, false);
	}

	public interface RegSmsCallback extends NetTask.TaskListener {
		void onSmsSent(String msg);
	}
}
