/*
 * Starts the card payment plugin with the transaction number returned by the server, choosing the
 * mode string from the configured server address; cancel and error are ignored.
 */
package com.ot24.t2flib.ui.user;

import com.ot24.t2f.pay.UnionPayRequest;
import com.ot24.t2flib.AppConstants;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

class UnionPayCallback implements UnionPayRequest.UnionPayListener {

    final ChargeSelectActivity activity;

    UnionPayCallback(ChargeSelectActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onCancel() {

    }

    @Override
    public void onPayResult(String orderNO, String tn) {
        // The UnionPay mode depends on which server address is configured
        String mode = "00";
        // Only an exact match of the whole address string selects "01"; any other value, even one
        // differing only in port, keeps "00".
        if (AppConstants.SERVER_ADDRESS
                .equals("203.0.113.10:8189")) {
            mode = "01";
        }

        UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null, tn, mode);
    }

    @Override
    public void onError(String uuid, String title, String message) {

    }
}
