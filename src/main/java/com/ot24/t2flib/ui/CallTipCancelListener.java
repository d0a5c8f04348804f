/*
 * Dialog button handler for the call-end tip whose only effect is recording a CallendTipCancel log
 * event with MainActivity's context.
 */
package com.ot24.t2flib.ui;

import android.content.DialogInterface;

import net.ot24.et.App;

class CallTipCancelListener implements DialogInterface.OnClickListener{

    final MainActivity activity;

    CallTipCancelListener(MainActivity context) {
        this.activity = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        App.logConfig.logEvent(activity.self, "CallendTipCancel");

    }
}
