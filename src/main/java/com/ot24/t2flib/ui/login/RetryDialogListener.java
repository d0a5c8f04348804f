/*
 * Dialog click listener that returns the register screen to step 2 whichever button was pressed,
 * ignoring the button index.
 */
package com.ot24.t2flib.ui.login;

import android.content.DialogInterface;

class RetryDialogListener implements DialogInterface.OnClickListener {
  final RegisterResultCallback owner;

  RetryDialogListener(RegisterResultCallback owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    owner.activity.showStep(RegisterActivity.RegisterStep.step2);
  }
}
