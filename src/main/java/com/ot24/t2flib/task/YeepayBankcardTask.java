/*
 * Asks the "pay/yeepay/bankcard" endpoint about a bank-card payment for an amount, a redirect URL
 * and a pay list id, then passes the returned "available" string to the listener.
 */
package com.ot24.t2flib.task;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.ot24.et.logic.entity.Bank;
import net.ot24.et.logic.task.BaseTask;
import net.ot24.et.task.NetTask;

import org.json.JSONException;
import org.json.JSONObject;

public class YeepayBankcardTask extends BaseTask {
	public static interface YeepayBankcardCallback extends NetTask.TaskListener {
		public void onAvailable(String available);
	}

	/**
	 * These fields are public, and buildExtraParams reads them when it runs, so their values at
	 * that moment are what gets sent.
	 */
	public String amount;
	public String redirectUrl;
	public String payListId;
	public List<Bank> banks = new ArrayList<Bank>();

	public YeepayBankcardTask(Context context, String amount,
			String redirectUrl, String payListId) {
		super(context, "pay/yeepay/bankcard", true);
		this.amount = amount;
		this.redirectUrl = redirectUrl;
		this.payListId = payListId;
	}

	@Override
	public void buildExtraParams(JSONObject params) throws JSONException {
		params.put("method", "pay.yeepay.bankcard");
		JSONObject param = new JSONObject();
		param.put("amount", amount);
		// The currency is a literal here rather than a field, as it is in the other payment tasks.
		param.put("currency", "CNY");
		param.put("redirect", redirectUrl);
		param.put("paylistid", payListId);
		params.put("param", param);
	}

	@Override
	public void parseResponse(JSONObject data) throws JSONException {
		// A response without "available" throws JSONException before the listener is called.
		String available = data.getString("available");
		((YeepayBankcardCallback) this.listener).onAvailable(available);
	}
}
