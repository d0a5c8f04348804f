package com.ot24.t2flib.ui.user.wxpay;

import android.app.Activity;

import com.a.a.b.g.c;

public class WxPayHelper {

	private com.a.a.b.g.a api;
	
	private static WxPayHelper instance = null;

	
	/**
	 * The Activity passed on the first call is the one kept; later calls reuse that instance and
	 * ignore their argument.
	 */
	public static WxPayHelper getInstance(Activity activity){
		if(instance==null){
			instance = new WxPayHelper(activity);
		}
		return instance;
	}

	
	private WxPayHelper(){}
	
    private WxPayHelper(Activity activity ){
    	api = c.a(activity, "YOUR_WX_APP_ID");
    	api.a("YOUR_WX_APP_ID");
    }
    
    /**
     * The caller's prepay id, nonce, timestamp and sign go into the request unchanged; the other
     * fields are fixed values.
     */
    public void pay(String prepayid,String noncestr,String timestamp,String sign){
		// 将该app注册到微信
    	api.a("YOUR_WX_APP_ID");
    	com.a.a.b.f.a request = new com.a.a.b.f.a();
    	request.c  = "YOUR_WX_APP_ID" ;//appid;
    	request.d  = "YOUR_WX_PARTNER_ID" ;//partnerid;
    	request.e  = prepayid ;//prepayid;
    	request.f   = noncestr ; //noncestr;
    	request.g     = timestamp ; //timestamp;
    	request.h    = "Sign=WXPay";
    	request.i    = sign;//sign;
    	api.a(request);	
	}
    
    public boolean isPaySupported() {
		return api.a() >= 570425345;
	}
}
