/*
 * Forwards a click on a sub-setting row's radio button to the adapter's select listener, with that
 * radio and the row position.
 */
package com.ot24.t2flib.ui.adapter;

import android.view.View;

class HigherSubRadioClickListener implements View.OnClickListener {
    final HigherSubAdapter owner;
    final HigherSubAdapter.SubItemViewHolder holder;
    final int position;

    HigherSubRadioClickListener(HigherSubAdapter owner, HigherSubAdapter.SubItemViewHolder holder, int position) {
        this.owner = owner;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        owner.selectListener.onRadioClick(holder.radio, position);
    }

}
