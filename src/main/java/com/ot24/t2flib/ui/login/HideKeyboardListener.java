/*
 * Hides the soft keyboard whenever the attached text field reports any editor action, using the
 * window token of the activity's currently focused view.
 */
package com.ot24.t2flib.ui.login;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class HideKeyboardListener implements TextView.OnEditorActionListener {
  final RegisterActivity activity;

  HideKeyboardListener(RegisterActivity activity) {
    this.activity = activity;
  }

  /*
   * 软键盘动作发生后，隐藏软键盘。
   * @see
   * android.widget.TextView.OnEditorActionListener#onEditorAction(android.
   * widget.TextView, int, android.view.KeyEvent)
   */
  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    InputMethodManager imm = (InputMethodManager) activity
    .getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(activity.getCurrentFocus()
        .getWindowToken(),
        InputMethodManager.HIDE_NOT_ALWAYS);
    // Returning true marks the action as consumed, so the field's default editor action handling
    // does not run afterwards.
    return true;
  }
}
