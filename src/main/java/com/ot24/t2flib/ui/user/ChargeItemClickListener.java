/*
 * Opens the charge selection screen for the tapped row of the charge list.
 */
package com.ot24.t2flib.ui.user;

import android.view.View;
import android.widget.AdapterView;

import net.ot24.et.logic.entity.PayItem;

class ChargeItemClickListener implements AdapterView.OnItemClickListener {

    final T2FAccountChargeActivity activity;

    ChargeItemClickListener(T2FAccountChargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The cast assumes every adapter item is a PayItem; any other type throws
        // ClassCastException.
        PayItem item = (PayItem) activity.chargeAdapter.getItem(position);
        ChargeSelectActivity.start(activity.self, item);
    }

}
