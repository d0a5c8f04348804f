package com.ot24.t2flib.ui.user;

import com.ot24.t2flib.task.AlipayTask;

import net.ot24.et.App;
import net.ot24.et.logic.LogicEvents.Event;
import net.ot24.et.ui.dialog.CallDialogBuilder;

class AlipayCallback implements AlipayTask.AlipayPayCallback {

    final ChargeSelectActivity activity;

    AlipayCallback(ChargeSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        App.serviceListener.recordEvent(activity.self, "cancelledAlipay");
    }

    @Override
    public void onError(String uuid, String title, String message) {
        App.serviceListener.recordEvent(activity.self, "ErrorAlipay");
        App.dialogProvider
                .post(Event.AlipyActivity_SetCharge_OnError.ordinal(),
                        new CallDialogBuilder(activity).setTitle(title).setMessageText(message)
                                .showWithListener(new AlipayErrorDialogListener(AlipayCallback.this)));
    }

    @Override
    public void onPayInfo(String orderNO, String info) {
        App.serviceListener.recordEvent(activity.self, "SuccessAlipay");
        activity.startAlipayPay(info);
    }
}
