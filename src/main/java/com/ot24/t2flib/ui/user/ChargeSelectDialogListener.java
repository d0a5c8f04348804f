/*
 * Dialog click listener for the charge selection screen; its handler is empty, so a click triggers
 * no action here.
 */
package com.ot24.t2flib.ui.user;

import android.content.DialogInterface;

class ChargeSelectDialogListener implements DialogInterface.OnClickListener{

    final ChargeSelectActivity activity;

    ChargeSelectDialogListener(ChargeSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
