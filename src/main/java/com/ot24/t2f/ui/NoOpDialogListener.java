/*
 * Dialog click listener with an empty onClick, so pressing its button adds no action of its own.
 */
package com.ot24.t2f.ui;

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
