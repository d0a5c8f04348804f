/*
 * Counts down one pay item's lifetime. Each tick refreshes the limit text only while the account
 * screen is in front. On finish the item is deleted from the database, the text is cleared and the
 * charge list is rebuilt, which starts a timer for the next shortest item.
 */
package com.ot24.t2flib.ui.user;

import android.os.CountDownTimer;

import net.ot24.et.App;
import net.ot24.et.logic.entity.PayItem;

class PayItemCountDownTimer extends CountDownTimer {

    final T2FAccountChargeActivity activity;
    final PayItem item;

    PayItemCountDownTimer(T2FAccountChargeActivity activity,
                          long millisInFuture, long countDownInterval, PayItem item) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onTick(final long millis) {
        if (T2FAccountChargeActivity.isForeground) {
            activity.updateLimitText(millis);
        }
    }

    @Override
    public void onFinish() {
        App.db.delete(item);
        activity.limitText.setText("");
        activity.refreshChargeList();
    }
}
