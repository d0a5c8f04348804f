/*
 * Dialog button listener that logs the CallendTipOK event and then starts
 * T2FAccountChargeForChinaActivity from the owning MainActivity, in that order.
 */
package com.ot24.t2f.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.ot24.t2f.ui.user.T2FAccountChargeForChinaActivity;

import net.ot24.et.App;

class CallTipOkListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    CallTipOkListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        App.logConfig.logEvent(activity.self, "CallendTipOK");
        // The intent is explicit and targets the charge activity class directly.
        Intent intent = new Intent(activity,
                T2FAccountChargeForChinaActivity.class);
        activity.startActivity(intent);
    }
}
