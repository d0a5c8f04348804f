/*
 * Network registration with method "reg.wap", sending country and uuid. updateMaxMsgId gets the
 * outer params, the same country and a fixed "0" as its number. Every reply goes to handleLogin
 * before "msg" is passed to onWapSent.
 */
package net.ot24.et.logic.task;

import net.ot24.et.task.NetTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络注册任务
 * 
 */
public class RegWapTask extends BaseTask {

	String country;
	String uuid;

	@Override
	public void buildExtraParams(JSONObject params) throws JSONException {
		params.put("method", "reg.wap");

		JSONObject p = new JSONObject();
		p.put("country", country);
		p.put("uuid", uuid);

		updateMaxMsgId(params, country, "0");

		params.put("param", p);
	}

	@Override
	public void parseResponse(JSONObject result) throws JSONException {
		String msg = result.getString("msg");
		handleLogin(result);
		((RegWapCallback) listener).onWapSent(msg);
	}

	protected RegWapTask() {
		super(null, null, false);
	}

	public interface RegWapCallback extends NetTask.TaskListener {
		void onWapSent(String msg);
	}
}
