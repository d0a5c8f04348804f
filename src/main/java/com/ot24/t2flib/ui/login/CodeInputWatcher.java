/*
 * After each edit, enables the confirm button only while the password field holds non-blank text;
 * the before-change and on-change hooks do nothing.
 */
package com.ot24.t2flib.ui.login;

import android.text.Editable;
import android.text.TextWatcher;

class CodeInputWatcher implements TextWatcher {
    final RegisterActivity activity;

    CodeInputWatcher(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reads the activity's password field rather than the Editable passed in, and trimming
        // makes input of only spaces count as empty.
        if (activity.passwordEdit.getText().toString().trim().length() > 0) {
            activity.confirmButton.setEnabled(true);
        } else {
            activity.confirmButton.setEnabled(false);
        }
    }
}
