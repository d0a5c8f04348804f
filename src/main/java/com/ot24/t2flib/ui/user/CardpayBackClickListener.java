/*
 * Closes the card payment screen when its back control is tapped, by finishing the owning
 * activity.
 */
package com.ot24.t2flib.ui.user;

import android.view.View;

class CardpayBackClickListener implements View.OnClickListener{

    final CardpayActivity activity;

    CardpayBackClickListener(CardpayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
