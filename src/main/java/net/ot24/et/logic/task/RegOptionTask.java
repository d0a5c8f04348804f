/*
 * Fetches the registration options with method "reg.option", sending an "upgrade" object that
 * holds country "CN" and the uid and password read from AccountDb. If the reply has an "upgrade"
 * object, only that object goes to handleLogin and nothing else is read. Otherwise the optional
 * "p", "sms" and "wap" sections are copied into the shared App.params map, and the SMS number also
 * into AppConfig.smsNum, for the registration steps that follow. onOptionLoaded receives "msg" on
 * both paths.
 */
package net.ot24.et.logic.task;

import net.ot24.et.App;
import net.ot24.et.logic.db.AccountDb;
import net.ot24.et.logic.task.config.AppConfig;
import net.ot24.et.task.NetTask;
import net.ot24.et.utils.ExceptionLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择注册任务
 * 
 */
public class RegOptionTask extends BaseTask {

	String[] regOrders;
	String[] smsChecks;

	@Override
	public void buildExtraParams(JSONObject params) throws JSONException {
		params.put("method", "reg.option");

		JSONObject p = new JSONObject();

		JSONObject upgrade = new JSONObject();
		upgrade.put("country", "CN");
		upgrade.put("uid", AccountDb.getUid());
		upgrade.put("pwd", AccountDb.getPwd());

		p.put("upgrade", upgrade);

		params.put("param", p);
	}

	@Override
	public void parseResponse(JSONObject result) throws JSONException {

		String msg = result.getString("msg");

		if (result.has("upgrade")) {
			JSONObject upgrade = result.getJSONObject("upgrade");
			handleLogin(upgrade);
		} else {
			if (result.has("p")) {
				JSONArray p = result.getJSONArray("p");
				if (p != null) {// 注册顺序
					// The catch sits outside the loop, so a failing element ends the loop but is
					// only logged. regOrders is still stored, with null in that slot and every
					// later one; e.g. if index 1 of three fails, slots 1 and 2 stay null.
					try {
						regOrders = new String[p.length()];
						for (int i = 0; i < p.length(); i++) {
							regOrders[i] = p.getString(i);
						}
					} catch (JSONException e) {
						ExceptionLogger.log(e);
					}
					App.params.put("regOrders", regOrders);
				}
			}
			if (result.has("sms")) {// 注册顺序-短信
				// The keys num, safe, query, wait and check are required. A missing one throws out
				// of parseResponse before anything from "sms" is stored and before the callback,
				// while "p" may already be in App.params.
				JSONObject sms = result.getJSONObject("sms");
				String num = sms.getString("num");
				String safe = sms.getString("safe");
				String query = sms.getString("query");
				String wait = sms.getString("wait");
				// smschecks
				JSONArray smschecks = sms.getJSONArray("check");
				// As with the order list, a failed element is only logged and the partly filled
				// smsChecks array is still stored.
				try {
					smsChecks = new String[smschecks.length()];
					for (int i = 0; i < smschecks.length(); i++) {
						smsChecks[i] = smschecks.getString(i);
					}
				} catch (JSONException e) {
					ExceptionLogger.log(e);
				}
				App.params.put("smsChecks", smsChecks);
				App.params.put("smsNum", num);
				AppConfig.smsNum = num;

				App.params.put("smsSafe", safe);
				App.params.put("smsQuery", query);
				App.params.put("smsWait", wait);
			}
			if (result.has("wap")) {// 注册顺序-网络
				// All four keys are required. A missing one throws after the "p" and "sms"
				// sections have been stored, so the callback is skipped.
				JSONObject wap = result.getJSONObject("wap");
				String url = wap.getString("url");
				String retry = wap.getString("retry");
				String query = wap.getString("query");
				String wait = wap.getString("wait");
				App.params.put("wapUrl", url);

				App.params.put("wapRetry", retry);
				App.params.put("wapQuery", query);
				App.params.put("wapWait", wait);
			}
		}
		((RegOptionCallback) listener).onOptionLoaded(msg);
	}

	protected RegOptionTask() {
		super(null, null, false);
	}

	public interface RegOptionCallback extends NetTask.TaskListener {
		/**
		 * 注册信息获取成功
		 */
		void onOptionLoaded(String msg);

	}
}
