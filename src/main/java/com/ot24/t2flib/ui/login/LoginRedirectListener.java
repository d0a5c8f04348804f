/*
 * Opens the login screen when the user accepts the already-registered dialog. It passes the
 * register launch mode and the typed phone number, and waits for a result under the activity's
 * register request code.
 */
package com.ot24.t2flib.ui.login;

import android.content.Intent;

import net.ot24.et.ui.dialog.CallDialogBuilder;

class LoginRedirectListener implements CallDialogBuilder.DialogConfirmCallback {
  final RegisterResultCallback owner;

  LoginRedirectListener(RegisterResultCallback owner) {
    this.owner = owner;
  }

  @Override
  public void onTriggered() {
    Intent intent = new Intent(owner.activity.self, LoginActivity.class);
    intent.putExtra("INTENT_FROM", LoginActivity.LaunchMode.register);
    intent.putExtra("phone", owner.activity.phoneEdit.getText().toString());
    owner.activity.startActivityForResult(intent, owner.activity.registerRequestCode);
  }
}
