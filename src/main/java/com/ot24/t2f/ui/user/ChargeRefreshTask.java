/*
 * The Runnable posted by scheduleRefresh; when it runs, it rebuilds the charge list and its limit
 * timer.
 */
package com.ot24.t2f.ui.user;

class ChargeRefreshTask implements Runnable {
    final T2FAccountChargeForChinaActivity activity;

    ChargeRefreshTask(T2FAccountChargeForChinaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshChargeData();
    }
}
