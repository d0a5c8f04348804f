/*
 * Dialog button listener that only logs the CallendTipCancel event against the owning MainActivity
 * and has no other effect.
 */
package com.ot24.t2f.ui;

import android.content.DialogInterface;

import net.ot24.et.App;

class CallTipCancelListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    CallTipCancelListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        App.logConfig.logEvent(activity.self, "CallendTipCancel");
    }
}
