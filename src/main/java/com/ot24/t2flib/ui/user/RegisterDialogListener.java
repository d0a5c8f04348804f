/*
 * Confirm callback for the post-registration dialog. It opens the registration screen, reaching
 * the account activity through the register callback it was built with.
 */
package com.ot24.t2flib.ui.user;

import android.content.Intent;

import com.ot24.t2flib.ui.login.RegisterActivity;

import net.ot24.et.ui.dialog.CallDialogBuilder;

class RegisterDialogListener implements CallDialogBuilder.DialogConfirmCallback {

    final RegisterResultCallback registerCallback;

    RegisterDialogListener(RegisterResultCallback registerCallback) {
        this.registerCallback = registerCallback;
    }

    @Override
    public void onTriggered() {
        registerCallback.activity.startActivity(new Intent(registerCallback.activity.self,
                RegisterActivity.class));
    }
}
