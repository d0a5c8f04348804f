/*
 * Runs when the clear-logs dialog is confirmed: it deletes MyCallLog rows through
 * App.db.deleteByWhere, then redraws the list.
 */
package com.ot24.t2flib.ui.adapter;

import com.ot24.t2flib.ui.MainActivity;

import net.ot24.et.App;
import net.ot24.et.entity.MyCallLog;
import net.ot24.et.ui.dialog.CallDialogBuilder;

class ClearLogsConfirmListener implements CallDialogBuilder.DialogConfirmCallback {

    final ClearLogsListener owner;

    ClearLogsConfirmListener(ClearLogsListener owner) {
        this.owner = owner;
    }

    @Override
    public void onTriggered() {

        // The redraw casts the adapter's activity to MainActivity, which throws ClassCastException
        // for any other activity.
        App.db.deleteByWhere(MyCallLog.class, "");

        ((MainActivity) owner.owner.activity).showCallLog();

    }

}
