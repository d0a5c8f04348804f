/*
 * Negative-button listener for showWithPositiveAndNegative: it dismisses the dialog first and then
 * runs the cancel callback, which must not be null.
 */
package net.ot24.et.ui.dialog;

import android.content.DialogInterface;

class NegativeClickHandler implements DialogInterface.OnClickListener {

    CallDialogBuilder owner;
    CallDialogBuilder.DialogCancelCallback callback;

    NegativeClickHandler(CallDialogBuilder at,
            CallDialogBuilder.DialogCancelCallback callback) {
        this.owner = at;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        callback.onTriggered();
    }

}
