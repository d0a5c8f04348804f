/*
 * Dialog button listener whose onClick does nothing; callNumber attaches it to the not-registered
 * failure dialog.
 */
package com.ot24.t2flib.ui;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    NoOpDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
