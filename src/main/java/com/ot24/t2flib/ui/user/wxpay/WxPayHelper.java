/*
 * Wraps the WeChat open SDK API object to start app payments. getInstance lazily creates one
 * shared helper, and only the first call's activity is used to create and register the api. pay
 * builds a PayReq from caller-supplied order fields plus fixed app and partner ids and sends it.
 * isPaySupported tells whether the installed WeChat client can take such a request.
 */
package com.ot24.t2flib.ui.user.wxpay;

import android.app.Activity;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxPayHelper {

	private IWXAPI api;
	
	private static WxPayHelper instance = null;

	
	/**
	 * Later calls return the existing helper and ignore their activity argument.
	 */
	public static WxPayHelper getInstance(Activity activity){
		if(instance==null){
			instance = new WxPayHelper(activity);
		}
		return instance;
	}

	
	private WxPayHelper(){}
	
    private WxPayHelper(Activity activity ){
    	api = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID");
    	api.registerApp("YOUR_WX_APP_ID");
    }
    
    /**
     * Prepay id, nonce, timestamp and signature come from the caller, while app id, partner id and
     * package value are fixed here; the app is registered again before each send.
     */
    public void pay(String prepayid,String noncestr,String timestamp,String sign){
		// 将该app注册到微信
    	api.registerApp("YOUR_WX_APP_ID");
    	PayReq request = new PayReq();
    	request.appId  = "YOUR_WX_APP_ID" ;//appid;
    	request.partnerId  = "YOUR_WX_PARTNER_ID" ;//partnerid;
    	request.prepayId  = prepayid ;//prepayid;
    	request.nonceStr   = noncestr ; //noncestr;
    	request.timeStamp     = timestamp ; //timestamp;
    	request.packageValue    = "Sign=WXPay";
    	request.sign    = sign;//sign;
    	api.sendReq(request);	
	}
    
    public boolean isPaySupported() {
		// True when the API level reported by the installed WeChat client is at least the SDK's
		// minimum for payments.
		return api.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
	}
}
