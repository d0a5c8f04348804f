/*
 * Item-select listener set on the charge adapter; its body is empty apart from holding the account
 * screen.
 */
package com.ot24.t2flib.ui.user;

import com.ot24.t2flib.ui.adapter.ChargeItemAdapter;

class ChargeAdapterCallback implements ChargeItemAdapter.OnItemSelectListener {

    final T2FAccountChargeActivity activity;

    ChargeAdapterCallback(T2FAccountChargeActivity activity) {
        this.activity = activity;
    }


}
