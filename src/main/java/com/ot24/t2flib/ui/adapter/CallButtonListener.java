/*
 * Click handler for a call-log row's call button: it passes the bound log's phone number and the
 * current call tactics to App.callManager.sendTo.
 */
package com.ot24.t2flib.ui.adapter;

import android.view.View;

import net.ot24.et.App;
import net.ot24.et.db.EtSetting;
import net.ot24.et.entity.MyCallLog;

class CallButtonListener implements View.OnClickListener {

    final CallLogAdapter owner;

    final MyCallLog log;

    CallButtonListener(CallLogAdapter owner, MyCallLog log) {
        this.owner = owner;
        this.log = log;
    }

    @Override
    public void onClick(View v) {

        // Tactics are read at click time, so a settings change applies without rebinding the row.
        App.callManager.sendTo(log.getPhone(), EtSetting.getCallTactics());
    }
}
