/*
 * Closes the charge selection screen when its back control is tapped, by finishing the activity.
 */
package com.ot24.t2flib.ui.user;

import android.view.View;

class ChargeSelectBackClickListener implements View.OnClickListener {

    final ChargeSelectActivity activity;

    ChargeSelectBackClickListener(ChargeSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
