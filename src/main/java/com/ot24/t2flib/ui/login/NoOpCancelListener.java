/*
 * Dialog cancel callback with an empty body, so cancelling changes nothing on the register screen.
 */
package com.ot24.t2flib.ui.login;

import net.ot24.et.ui.dialog.CallDialogBuilder;

class NoOpCancelListener implements CallDialogBuilder.DialogCancelCallback {
  final RegisterResultCallback owner;

  NoOpCancelListener(RegisterResultCallback owner) {
    this.owner = owner;
  }

  @Override
  public void onTriggered() {
  }
}
