/*
 * Forwards a tap on a choice row to the adapter's click listener, passing that row's title view
 * and its position.
 */
package com.ot24.t2flib.ui.adapter;

import android.view.View;

class HigherSettingSelectListener implements View.OnClickListener {

    final HigherSettingAdapter owner;
    final HigherSettingAdapter.HigherSettingViewHolder holder;
    final int position;

    HigherSettingSelectListener(HigherSettingAdapter owner, HigherSettingAdapter.HigherSettingViewHolder holder, int position) {
        this.owner = owner;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        owner.clickListener.onSettingClick(holder.title, position);
    }

}
