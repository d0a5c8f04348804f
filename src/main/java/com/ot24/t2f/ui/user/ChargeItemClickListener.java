/*
 * Opens the purchase screen for a tapped charge row. It logs the event, then passes the PayItem at
 * that position to ChargeSelectActivity.start. The chargeAdapter field is read at click time, so
 * the adapter currently installed is used.
 */
package com.ot24.t2f.ui.user;

import android.view.View;
import android.widget.AdapterView;

import com.ot24.t2flib.ui.user.ChargeSelectActivity;

import net.ot24.et.App;
import net.ot24.et.logic.entity.PayItem;

class ChargeItemClickListener implements AdapterView.OnItemClickListener {
    final T2FAccountChargeForChinaActivity activity;

    ChargeItemClickListener(T2FAccountChargeForChinaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        App.logConfig.logEvent(activity.self, "charge_jump");
        ChargeSelectActivity.start(activity.self, (PayItem) activity.chargeAdapter.getItem(position));
    }
}
