/*
 * The item-select listener set on each new ChargeItemAdapter; it keeps a reference to the charge
 * activity and declares no methods of its own.
 */
package com.ot24.t2f.ui.user;

import com.ot24.t2flib.ui.adapter.ChargeItemAdapter;

class ChargeAdapterListener implements ChargeItemAdapter.OnItemSelectListener {
    final T2FAccountChargeForChinaActivity activity;

    ChargeAdapterListener(T2FAccountChargeForChinaActivity activity) {
        this.activity = activity;
    }
}
