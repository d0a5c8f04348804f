/*
 * Matches AgreementCheckListener from the text side: after every phone edit, the next button is
 * enabled only if the clause box is checked and the trimmed phone text is non-empty. Both
 * listeners carry the same rule, so changing one means changing the other.
 */
package com.ot24.t2flib.ui.login;

import android.text.Editable;
import android.text.TextWatcher;

class PhoneInputWatcher implements TextWatcher {
  final RegisterActivity activity;

  PhoneInputWatcher(RegisterActivity activity) {
    this.activity = activity;
  }

  /*
   * @see
   * android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int, int, int)
   */
  @Override
  public void onTextChanged(CharSequence s, int start, int before,
      int count) {
  }

  /*
   * @see
   * android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence, int, int,
   * int)
   */
  @Override
  public void beforeTextChanged(CharSequence s, int start, int count,
      int after) {
  }

  @Override
  public void afterTextChanged(Editable s) {
    if (activity.clauseCheckBox.isChecked()
        && activity.phoneEdit.getText().toString().trim()
        .length() > 0) {
      activity.nextButton.setEnabled(true);
    } else {
      activity.nextButton.setEnabled(false);
    }
  }
}
