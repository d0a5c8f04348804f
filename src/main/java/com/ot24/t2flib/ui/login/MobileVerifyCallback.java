/*
 * On dialog confirmation, logs a "MobileVerifyTask" event through the app's log config, then asks
 * the activity to request the SMS code.
 */
package com.ot24.t2flib.ui.login;

import net.ot24.et.App;
import net.ot24.et.ui.dialog.CallDialogBuilder;

class MobileVerifyCallback implements CallDialogBuilder.DialogConfirmCallback {
  final RegisterActivity activity;

  MobileVerifyCallback(RegisterActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onTriggered() {
    App.logConfig.logEvent(activity.self, "MobileVerifyTask");
    activity.requestSmsCode();
  }
}
