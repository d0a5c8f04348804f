/*
 * Keeps the registration next button in step with the agreement checkbox. The button is enabled
 * only when the box is checked and the phone field holds non-blank text.
 */
package com.ot24.t2flib.ui.login;

import android.widget.CompoundButton;

class AgreementCheckListener implements CompoundButton.OnCheckedChangeListener {
  final RegisterActivity activity;

  AgreementCheckListener(RegisterActivity activity) {
    this.activity = activity;
  }

  /*
   * 注册1，勾选用户服务协议控制下一步按钮是否可用
   * @see
   * android.widget.CompoundButton.OnCheckedChangeListener#onCheckedChanged
   * (android.widget.CompoundButton, boolean)
   */
  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    // Trimming means a phone field holding only spaces counts as empty, so the button stays
    // disabled.
    if (isChecked
        && activity.phoneEdit.getText().toString().trim()
        .length() > 0) {
      activity.nextButton.setEnabled(true);
    } else {
      activity.nextButton.setEnabled(false);
    }
  }
}
