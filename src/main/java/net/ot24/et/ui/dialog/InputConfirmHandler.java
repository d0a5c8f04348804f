/*
 * Positive-button listener of the input dialog: it sets the shared dismiss-block flag, reads the
 * field text and passes it to isValid. Accepted text goes to onValidInput and the flag is then
 * cleared. Rejected text leaves the flag set and shows the validator's error message as a long
 * toast using the builder's context.
 */
package net.ot24.et.ui.dialog;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

class InputConfirmHandler implements DialogInterface.OnClickListener {
    CallDialogBuilder owner;
    CallDialogBuilder.DismissPolicy policy;
    EditText inputField;
    CallDialogBuilder.InputValidator validator;

    InputConfirmHandler(CallDialogBuilder dlg,
            CallDialogBuilder.DismissPolicy policy, EditText editText,
            CallDialogBuilder.InputValidator validator) {
        this.owner = dlg;
        this.policy = policy;
        this.inputField = editText;
        this.validator = validator;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        policy.setDismissBlocked(true);

        String str = inputField.getText().toString();
        if (validator.isValid(str)) {
            validator.onValidInput(str);
            // The flag is cleared only after onValidInput returns, so it stays set while that
            // callback runs.
            policy.setDismissBlocked(false);
        } else {
            Toast.makeText(owner.context,
                    validator.getErrorMessage(),
                    Toast.LENGTH_LONG).show();
        }

    };

}
