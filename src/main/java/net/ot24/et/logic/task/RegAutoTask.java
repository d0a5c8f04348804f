/*
 * Automatic registration with method "reg.auto", sending the package fields country, num and uuid.
 * parseResponse needs a "msg" string, runs handleLogin on the whole reply only when it has a
 * "user" key, and calls onRegistered with the message whether or not that login step ran.
 */
package net.ot24.et.logic.task;

import net.ot24.et.task.NetTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册任务
 * 
 */
public class RegAutoTask extends BaseTask {

	String num;
	String country;
	String uuid;

	@Override
	public void buildExtraParams(JSONObject params) throws JSONException {
		params.put("method", "reg.auto");

		JSONObject p = new JSONObject();
		p.put("country", country);
		p.put("num", num);
		p.put("uuid", uuid);

		params.put("param", p);
	}

	@Override
	public void parseResponse(JSONObject result) throws JSONException {
		String msg = result.getString("msg");
		if (result.has("user")) {
			handleLogin(result);
		}
		((RegAutoCallback) listener).onRegistered(msg);
	}

	protected RegAutoTask() {
		super(null, null, false);
	}

	public interface RegAutoCallback extends NetTask.TaskListener {
		/**
		 * 注册成功
		 */
		void onRegistered(String msg);

	}
}
