/*
 * Network task that requests payment info from the "pay/alipay" endpoint. buildExtraParams nests
 * the order fields under "param", and parseResponse passes the server message and the payinfo
 * string to the listener.
 */
package com.ot24.t2flib.task;

import android.content.Context;

import net.ot24.et.logic.task.BaseTask;
import net.ot24.et.task.NetTask;

import org.json.JSONException;
import org.json.JSONObject;

public class AlipayPayTask extends BaseTask {
	public static interface AlipayPayCallback extends NetTask.TaskListener {
		public void onPayInfo(String msg, String payinfo);
	}

	String amount;
	String subject = "SQT_PAY";
	String body = "android";
	String currency = "CNY";
	String paylistId = "";

	public AlipayPayTask(Context context, String amount, String subject,
			String paylistid) {
		super(context, "pay/alipay", true);
		// The only constructor overwrites the default subject and leaves body and currency at
		// their initializer values.
		this.amount = amount;
		this.subject = subject;
		this.paylistId = paylistid;
	}

	@Override
	public void buildExtraParams(JSONObject params) throws JSONException {
		params.put("method", "pay.alipay");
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
		// A missing "msg" falls back to a placeholder, but a missing "payinfo" makes getString
		// throw JSONException before the listener runs.
		String msg = data.has("msg") ? data.getString("msg") : "无";
		String payinfo = data.getString("payinfo");
		((AlipayPayCallback) this.listener).onPayInfo(msg, payinfo);
	}

}
