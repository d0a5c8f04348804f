/*
 * Handles the confirm tap on the card payment screen by calling submitCharge only when
 * validateInputs returns false.
 */
package com.ot24.t2flib.ui.user;

import android.view.View;

class CardpayConfirmClickListener implements View.OnClickListener {

    final CardpayActivity activity;

    CardpayConfirmClickListener(CardpayActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        if(!activity.validateInputs()){
            activity.submitCharge();
        }
    }
}
