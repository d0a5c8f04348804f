/*
 * Requests app payment parameters from the "pay/wx/app" endpoint, using the same nested order
 * fields as AlipayPayTask, and passes four response values to the listener.
 */
package com.ot24.t2flib.task;

import android.content.Context;

import net.ot24.et.logic.task.BaseTask;
import net.ot24.et.task.NetTask;

import org.json.JSONException;
import org.json.JSONObject;

public class WxAppPayTask extends BaseTask {
	public static interface WxAppPayCallback extends NetTask.TaskListener {
		public void onWxPayParams(String prepayid, String noncestr,
				String timestamp, String sign);
	}

	String amount;
	String subject = "T2F_PAY";
	String body = "android";
	String currency = "CNY";
	String paylistId = "";

	public WxAppPayTask(Context context, String amount, String subject,
			String paylistid) {
		super(context, "pay/wx/app", true);
		this.amount = amount;
		this.subject = subject;
		// As in AlipayPayTask, the default subject is always replaced here, while body and
		// currency keep their initializer values.
		this.paylistId = paylistid;
	}

	@Override
	public void buildExtraParams(JSONObject params) throws JSONException {
		params.put("method", "pay.wx.app");
		JSONObject param = new JSONObject();
		param.put("amount", amount);
		param.put("subject", subject);
		param.put("body", body);
		param.put("currency", currency);
		param.put("paylistid", paylistId);
		params.put("param", param);
	}

	@Override
	public void parseResponse(JSONObject data) throws JSONException {
		String msg = data.has("msg") ? data.getString("msg") : "无";
		// prepayid, noncestr, timestamp and sign are all required. If any one is missing,
		// JSONException is thrown and the listener is not called.
		String prepayid = data.getString("prepayid");
		String noncestr = data.getString("noncestr");
		String timestamp = data.getString("timestamp");
		String sign = data.getString("sign");
		((WxAppPayCallback) this.listener).onWxPayParams(prepayid, noncestr,
				timestamp, sign);
	}
}
