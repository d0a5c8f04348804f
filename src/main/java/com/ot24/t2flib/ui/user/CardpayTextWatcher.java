/*
 * Keeps the confirm button enabled only while both the serial number and password fields hold
 * non-blank text.
 */
package com.ot24.t2flib.ui.user;

import android.text.Editable;
import android.text.TextWatcher;

class CardpayTextWatcher implements TextWatcher {

    final CardpayActivity activity;
    CardpayTextWatcher(CardpayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Both fields are reread instead of using s, so one watcher can serve either field; for
        // example, a serial of two spaces trims to length 0 and disables the button.
        if (activity.serialNumberEdit.getText().toString().trim().length() > 0
                && activity.passwordEdit.getText().toString().trim().length() > 0)
            activity.okButton.setEnabled(true);
        else
            activity.okButton.setEnabled(false);
    }
}
