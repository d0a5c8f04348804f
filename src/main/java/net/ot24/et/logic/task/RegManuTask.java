/*
 * Manual registration with method "reg.manu", sending country and num. The reply's required
 * "verify" value picks the path: "0" passes the reply to handleLogin, and any other value is
 * stored in App.params under "verify".
 */
package net.ot24.et.logic.task;

import net.ot24.et.App;
import net.ot24.et.task.NetTask;
import net.ot24.et.utils.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手工注册
 * 
 */
public class RegManuTask extends BaseTask {

	String country;
	String num;

	@Override
	public void buildExtraParams(JSONObject params) throws JSONException {
		params.put("method", "reg.manu");

		JSONObject p = new JSONObject();
		p.put("country", country);
		p.put("num", num);

		// Called on the outer params object before "param" is added, with the same country and num
		// as the request.
		updateMaxMsgId(params, country, num);

		params.put("param", p);
		AppLog.log("RegManuTask initParamsRequest = " + params.toString());
	}

	@Override
	public void parseResponse(JSONObject result) throws JSONException {

		String msg = result.getString("msg");
		String verify = result.getString("verify");

		if ("0".equals(verify)) {
			handleLogin(result);
		} else {
			App.params.put("verify", verify);
		}
		((RegManuCallback) listener).onVerifyResult(msg, verify);
	}

	protected RegManuTask() {
		super(null, null, false);
	}

	public interface RegManuCallback extends NetTask.TaskListener {
		void onVerifyResult(String msg, String verify);

	}
}
