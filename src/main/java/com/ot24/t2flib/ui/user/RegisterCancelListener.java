/*
 * Cancel callback for the post-registration verify dialog; picking the negative button runs an
 * empty handler, leaving the user on the account screen.
 */
package com.ot24.t2flib.ui.user;

import net.ot24.et.ui.dialog.CallDialogBuilder;

class RegisterCancelListener implements CallDialogBuilder.DialogCancelCallback {

    final RegisterResultCallback registerResultCallback;

    RegisterCancelListener(RegisterResultCallback registerResultCallback) {
        this.registerResultCallback = registerResultCallback;
    }

    @Override
    public void onTriggered() {
    }
}
