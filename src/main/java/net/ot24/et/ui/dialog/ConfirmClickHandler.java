/*
 * Positive-button listener for showWithPositive: it dismisses the dialog first and then runs the
 * confirm callback, which must not be null.
 */
package net.ot24.et.ui.dialog;

import android.content.DialogInterface;

class ConfirmClickHandler implements DialogInterface.OnClickListener {

    CallDialogBuilder owner;

    CallDialogBuilder.DialogConfirmCallback callback;

    ConfirmClickHandler(CallDialogBuilder builder,
            CallDialogBuilder.DialogConfirmCallback callback) {
        this.owner = builder;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        callback.onTriggered();
    }

}
