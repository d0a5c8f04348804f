/*
 * Passes a tap on a message's send-error icon to the adapter's action listener, together with the
 * message bound when the row was drawn.
 */
package com.ot24.t2flib.ui.adapter;

import android.view.View;

import net.ot24.et.logic.entity.Msg;

class MessageClickListener implements View.OnClickListener {

    final MessageAdapter adapter;
    final Msg message;

    MessageClickListener(MessageAdapter adapter, Msg msg) {
        this.adapter = adapter;
        this.message = msg;
    }

    @Override
    public void onClick(View v) {
        adapter.actionListener.onMessageClick(message);
    }

}
