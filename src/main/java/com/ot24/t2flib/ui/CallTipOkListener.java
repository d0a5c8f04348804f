/*
 * Dialog button handler for the call-end tip: it records a CallendTipOK event, then opens
 * T2FAccountChargeActivity from MainActivity.
 */
package com.ot24.t2flib.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.ot24.t2flib.ui.user.T2FAccountChargeActivity;

import net.ot24.et.App;

class CallTipOkListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    CallTipOkListener(MainActivity context) {
        this.activity = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        App.logConfig.logEvent(activity.self, "CallendTipOK");

        // Explicit intent for the charge screen; no extras are passed.
        Intent intent = new Intent(activity, T2FAccountChargeActivity.class);

        activity.startActivity(intent);
    }

}
