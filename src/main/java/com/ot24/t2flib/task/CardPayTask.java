/*
 * Sends a card number, password and pay list id to the "pay/card" endpoint and passes the server's
 * "msg" text to the listener as the result.
 */
package com.ot24.t2flib.task;

import android.content.Context;

import net.ot24.et.logic.task.BaseTask;
import net.ot24.et.task.NetTask;

import org.json.JSONException;
import org.json.JSONObject;

public class CardPayTask extends BaseTask {
	public static interface CardPayCallback extends NetTask.TaskListener {
		public void onCardResult(String result);
	}

	String cardNum;
	String cardPwd;
	String payListId;

	public CardPayTask(Context context, String cardNum, String cardPwd,
			String payListId) {
		super(context, "pay/card", true);
		this.cardNum = cardNum;
		this.cardPwd = cardPwd;
		this.payListId = payListId;
	}

	@Override
	public void buildExtraParams(JSONObject params) throws JSONException {
		params.put("method", "pay.card");
		JSONObject param = new JSONObject();
		param.put("num", cardNum);
		param.put("pwd", cardPwd);
		param.put("paylistid", payListId);
		params.put("param", param);
	}

	@Override
	public void parseResponse(JSONObject data) throws JSONException {
		// A response without "msg" throws JSONException. The listener must implement
		// CardPayCallback, or the cast throws ClassCastException.
		String msg = data.getString("msg");
		((CardPayCallback) this.listener).onCardResult(msg);
	}
}
