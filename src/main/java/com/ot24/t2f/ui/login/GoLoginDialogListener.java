/*
 * The confirm callback of the already-registered dialog. It opens LoginForChinaActivity in
 * register mode with the phone number still typed in the registration form. It starts it for
 * result under the registration activity's requestCode, so that activity receives the login
 * outcome.
 */
package com.ot24.t2f.ui.login;

import android.content.Intent;

import net.ot24.et.ui.dialog.CallDialogBuilder;

class GoLoginDialogListener implements CallDialogBuilder.DialogConfirmCallback {
    final AccountCheckListener parent;

    GoLoginDialogListener(AccountCheckListener parent) {
        this.parent = parent;
    }

    @Override
    public void onTriggered() {
        Intent intent = new Intent(parent.activity.self, LoginForChinaActivity.class);
        intent.putExtra("INTENT_FROM", LoginForChinaActivity.LoginMode.register);
        intent.putExtra("phone", parent.activity.phoneEdit.getText().toString());
        parent.activity.startActivityForResult(intent, parent.activity.requestCode);
    }
}
