/*
 * Handles the outcome of a pay-info request for the charge selection screen. Each outcome logs an
 * analytics event. An error also opens a dialog with the server's title and message, and success
 * hands the returned pay info to the activity to begin payment.
 */
package com.ot24.t2flib.ui.user;

import com.ot24.t2flib.task.AlipayPayTask;

import net.ot24.et.App;
import net.ot24.et.logic.ErrorEvents.Event;
import net.ot24.et.ui.dialog.CallDialogBuilder;

class AlipayCallback implements AlipayPayTask.AlipayPayCallback {

    final ChargeSelectActivity activity;

    AlipayCallback(ChargeSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        App.logConfig.logEvent(activity.self, "cancelledAlipay");
    }

    @Override
    public void onError(String uuid, String title, String message) {
        App.logConfig.logEvent(activity.self, "ErrorAlipay");
        // The dialog is started under this event's ordinal, and its button listener has an empty
        // handler.
        App.dialogProvider
                .start(Event.AlipyActivity_SetCharge_OnError.ordinal(),
                        new CallDialogBuilder(activity).setTitle(title).setMessageText(message)
                                .showWithListener(new AlipayErrorDialogListener(AlipayCallback.this)));
    }

    @Override
    public void onPayInfo(String orderNO, String info) {
        App.logConfig.logEvent(activity.self, "SuccessAlipay");
        activity.startAlipayPay(info);
    }
}
