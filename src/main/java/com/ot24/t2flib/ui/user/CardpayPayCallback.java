/*
 * Reports card payment outcomes. Cancel shows a toast, while both error and result open the same
 * dialog with the success title. Only a result also clears the inputs and logs a success event.
 */
package com.ot24.t2flib.ui.user;

import com.ot24.t2flib.R;
import com.ot24.t2flib.task.CardPayTask;

import net.ot24.et.App;
import net.ot24.et.utils.AppLog;

class CardpayPayCallback implements CardPayTask.CardPayCallback {

    final CardpayActivity activity;

    CardpayPayCallback(CardpayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        AppLog.toast(activity, "已取消...");
    }

    @Override
    public void onError(String uuid, String title, String message) {
        activity.showErrorDialog(R.string.charge_success_title, message);
    }

    @Override
    public void onCardResult(String msg) {
        activity.showErrorDialog(R.string.charge_success_title, msg);
        activity.clearInputs();
        App.logConfig.logEvent(activity.self, "ChargeTaskSuccess");
    }
}
