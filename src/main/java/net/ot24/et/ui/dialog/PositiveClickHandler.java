/*
 * Positive-button listener for showWithPositiveAndNegative: it dismisses the dialog first and then
 * runs the confirm callback, which must not be null.
 */
package net.ot24.et.ui.dialog;

import android.content.DialogInterface;

class PositiveClickHandler implements DialogInterface.OnClickListener {
    CallDialogBuilder owner;
    CallDialogBuilder.DialogConfirmCallback callback;

    PositiveClickHandler(CallDialogBuilder at,
            CallDialogBuilder.DialogConfirmCallback callback) {
        this.owner = at;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        callback.onTriggered();
    }

}
