/*
 * Forwards row 0's checkbox changes, with the new checked state, to the adapter's registered
 * change listener. That listener must already have been set through setListeners.
 */
package com.ot24.t2flib.ui.adapter;

import android.widget.CompoundButton;

class HigherSettingCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final HigherSettingAdapter owner;
    final int position;

    HigherSettingCheckedListener(HigherSettingAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        owner.changeListener.onSettingChanged(position, isChecked);
    }

}
