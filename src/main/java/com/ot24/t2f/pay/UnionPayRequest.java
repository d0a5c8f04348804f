/*
 * Sends a UnionPay payment request to "pay/unionpay" through BaseTask. It adds method
 * "pay.unionpay" and a param object holding the amount plus fixed subject, body and CNY currency,
 * then passes the returned tn to the listener.
 */
package com.ot24.t2f.pay;

import android.content.Context;

import net.ot24.et.logic.task.BaseTask;
import net.ot24.et.task.NetTask.TaskListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UnionPayRequest extends BaseTask {

    String subject = "T2fNormal_PAY";
    String body = "android";
    String currency = "CNY";
    String amount;

   public UnionPayRequest(Context c, String amount){
       super(c, "pay/unionpay", true);
       // The amount string is sent exactly as given, without any checks.
       this.amount = amount;
   }

    public interface UnionPayListener extends TaskListener{
        void onPayResult(String tradeResult, String tn);
    }

    @Override
    protected void buildExtraParams(JSONObject params) throws JSONException {
        params.put("method", "pay.unionpay");
        JSONObject data = new JSONObject();
        data.put("amount", amount);
        data.put("subject", subject);
        data.put("body", body);
        data.put("currency", currency);
        params.put("param", data);
    }

    @Override
    protected void parseResponse(JSONObject data) throws JSONException {
        // A response without "tn" gives the listener an empty string.
        String tn = data.has("tn") ? data.getString("tn") :"";
        // The listener must implement UnionPayListener, or this cast throws a ClassCastException.
        UnionPayListener l = (UnionPayListener)this.listener;
        l.onPayResult("无",tn);
    }
}
