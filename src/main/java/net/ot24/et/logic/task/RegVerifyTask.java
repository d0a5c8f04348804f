/*
 * Verification step with method "reg.verify", sending country, account and passwd. The reply's
 * required "verify" value is copied into App.params only when StringUtils.isNotEmpty accepts it.
 * handleLogin runs only when that value is "0".
 */
package net.ot24.et.logic.task;

import net.ot24.et.App;
import net.ot24.et.task.NetTask;
import net.ot24.et.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证任务
 * 
 */
public class RegVerifyTask extends BaseTask {

	String country;
	String account;
	String passwd;

	@Override
	public void buildExtraParams(JSONObject params) throws JSONException {
		params.put("method", "reg.verify");

		JSONObject p = new JSONObject();
		p.put("country", country);
		p.put("account", account);
		p.put("passwd", passwd);

		params.put("param", p);
	}

	@Override
	public void parseResponse(JSONObject result) throws JSONException {
		String msg = result.getString("msg");
		String verify = result.getString("verify");
		if (StringUtils.isNotEmpty(verify)) {
			App.params.put("verify", verify);
		}
		if ("0".equals(verify)) {
			handleLogin(result);
		}
		((RegVerifyCallback) listener).onVerified(msg);
	}

	protected RegVerifyTask() {
		super(null, null, false);
	}

	public interface RegVerifyCallback extends NetTask.TaskListener {
		void onVerified(String msg);
	}
}
