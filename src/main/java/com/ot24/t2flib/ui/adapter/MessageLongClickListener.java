/*
 * Passes a long press on a message body to the adapter's action listener. It returns true to mark
 * the long press as consumed, so no click is also handled for that gesture.
 */
package com.ot24.t2flib.ui.adapter;

import android.view.View;

import net.ot24.et.logic.entity.Msg;

class MessageLongClickListener implements View.OnLongClickListener {

    final MessageAdapter adapter;
    final Msg message;

    MessageLongClickListener(MessageAdapter adapter, Msg msg) {
        this.adapter = adapter;
        this.message = msg;
    }

    @Override
    public boolean onLongClick(View v) {
        adapter.actionListener.onMessageLongClick(message);
        return true;
    }

}
