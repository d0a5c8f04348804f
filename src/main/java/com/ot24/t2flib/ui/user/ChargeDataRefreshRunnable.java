/*
 * Rebuilds the account screen's charge list when run; the activity posts it one second after a
 * balance load.
 */
package com.ot24.t2flib.ui.user;

class ChargeDataRefreshRunnable implements Runnable {

    final T2FAccountChargeActivity activity;

    ChargeDataRefreshRunnable(T2FAccountChargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshChargeList();
    }

}
