/*
 * Delete action of the call-log popup: it removes the single bound MyCallLog from App.db, redraws
 * the list through MainActivity.showCallLog and closes the popup.
 */
package com.ot24.t2flib.ui.adapter;

import android.view.View;

import com.ot24.t2flib.ui.MainActivity;

import net.ot24.et.App;
import net.ot24.et.entity.MyCallLog;

class DeleteLogListener implements View.OnClickListener {

    final CallLogAdapter owner;

    final MyCallLog log;

    DeleteLogListener(CallLogAdapter owner, MyCallLog log) {
        this.owner = owner;
        this.log = log;
    }

    @Override
    public void onClick(View v) {

        // The cast after this requires the adapter's activity to be a MainActivity.
        App.db.delete(log);

        ((MainActivity) owner.activity).showCallLog();

        if ( owner.popupWindow != null &&  owner.popupWindow.isShowing()) {
             owner.popupWindow.dismiss();

             owner.popupWindow = null;
        }
    }
}
