/*
 * Handles a tap on the body of the checkbox row by reporting the state the box would flip to (the
 * inverse of its current check) to the adapter's change listener. The checkbox is left as it is.
 */
package com.ot24.t2flib.ui.adapter;

import android.view.View;

class HigherSettingItemClickListener implements  View.OnClickListener {

    final HigherSettingAdapter owner;
    final int position;
    final HigherSettingAdapter.HigherSettingViewHolder holder;

    HigherSettingItemClickListener(HigherSettingAdapter owner, int position, HigherSettingAdapter.HigherSettingViewHolder holder) {
        this.owner = owner;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        owner.changeListener.onSettingChanged(position, !holder.checkBox.isChecked());
    }

}
