/*
 * Negative-button listener of the input dialog: it clears the shared dismiss-block flag and then
 * calls the validator's onCancel; it does not call dismiss itself.
 */
package net.ot24.et.ui.dialog;

import android.content.DialogInterface;

class InputCancelHandler implements DialogInterface.OnClickListener {

    CallDialogBuilder owner;
    CallDialogBuilder.DismissPolicy policy;
    CallDialogBuilder.InputValidator validator;

    InputCancelHandler(CallDialogBuilder dlg,
            CallDialogBuilder.DismissPolicy policy,
            CallDialogBuilder.InputValidator validator) {
        this.owner = dlg;
        this.policy = policy;
        this.validator = validator;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Clearing first undoes a block left set by an earlier rejected confirm click.
        policy.setDismissBlocked(false);
        validator.onCancel();
    };

}
