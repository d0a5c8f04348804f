/*
 * Counts down the lifetime of one PayItem for the charge screen. Each tick updates the
 * remaining-time text. When time runs out, it deletes the item from the database, clears the text
 * and rebuilds the charge list, which starts a timer for the next item.
 */
package com.ot24.t2f.ui.user;

import android.os.CountDownTimer;

import net.ot24.et.App;
import net.ot24.et.logic.entity.PayItem;

class LimitCountDownTimer extends CountDownTimer {
    final PayItem item;
    final T2FAccountChargeForChinaActivity activity;

    LimitCountDownTimer(T2FAccountChargeForChinaActivity activity, long millisInFuture, long countDownInterval, PayItem item) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // isResumed is static, so the text is not updated while the screen is paused, although the
        // timer keeps counting.
        if (T2FAccountChargeForChinaActivity.isResumed) {
            activity.showRemainingTime(millisUntilFinished);
        }
    }

    @Override
    public void onFinish() {
        App.db.delete(this.item);
        activity.limitView.setText("");
        activity.refreshChargeData();
    }
}
