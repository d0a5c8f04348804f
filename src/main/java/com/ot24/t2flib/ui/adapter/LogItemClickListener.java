/*
 * Row click handler that opens or toggle-closes the call-log popup through
 * CallLogAdapter.showPopup. It passes the anchor view, log and position captured when the row was
 * bound.
 */
package com.ot24.t2flib.ui.adapter;

import android.view.View;

import net.ot24.et.entity.MyCallLog;

class LogItemClickListener implements View.OnClickListener {

    final CallLogAdapter owner;

    final View anchorView;

    final MyCallLog log;

    final int position;

    LogItemClickListener(CallLogAdapter owner, View anchorView, MyCallLog log, int position) {
        this.owner = owner;
        this.anchorView = anchorView;
        this.log = log;
        this.position = position;
    }

    @Override
    public void onClick(View v) {

        owner.showPopup(anchorView, log, position);
    }

}
