/*
 * When run, sets the card payment screen's canShowTip flag to true on whatever thread it is posted
 * to.
 */
package com.ot24.t2flib.ui.user;

class CardpayEnableRunnable implements Runnable {

    final CardpayActivity activity;

    CardpayEnableRunnable(CardpayActivity activity) {
        this.activity = activity;
    }


    @Override
    public void run() {
        activity.canShowTip = true;
    }
}
