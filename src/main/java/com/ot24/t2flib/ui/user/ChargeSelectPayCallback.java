/*
 * Receives payment parameters from the app-pay task and passes them straight to the pay helper
 * bound to the selection screen; cancel and error are ignored.
 */
package com.ot24.t2flib.ui.user;

import com.ot24.t2flib.task.WxAppPayTask;
import com.ot24.t2flib.ui.user.wxpay.WxPayHelper;

class ChargeSelectPayCallback implements WxAppPayTask.WxAppPayCallback {

    final ChargeSelectActivity activity;

    ChargeSelectPayCallback(ChargeSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onWxPayParams(String partnerid, String prepayid,
                              String noncestr, String timestamp) {
        // The four values go to pay in the same order the task delivered them.
        WxPayHelper.getInstance(activity).pay(partnerid, prepayid, noncestr, timestamp);
    }

    @Override
    public void onError(String uuid, String title, String message) {

    }
}
