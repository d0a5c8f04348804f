/*
 * Closes the account charge screen when its back icon is tapped, by finishing the activity that
 * owns this listener.
 */
package com.ot24.t2flib.ui.user;

import android.view.View;

class AccountBackClickListener implements View.OnClickListener {

    final T2FAccountChargeActivity activity;

    AccountBackClickListener(T2FAccountChargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
