/*
 * Runs one tick of the resend button countdown. The remaining seconds live in the button's tag.
 * Each tick decrements the count, rewrites the trailing "(n)" in the label and reposts the
 * activity's countdown task one second later.
 */
package com.ot24.t2flib.ui.login;

import net.ot24.et.utils.AppLog;

class CountdownRunnable implements Runnable {
  final RegisterActivity activity;

  CountdownRunnable(RegisterActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    String text = activity.resendButton.getText().toString();
    AppLog.log(text);
    Integer time = (Integer) activity.resendButton.getTag();
    if (time != null) {
      Integer newTime = Integer.valueOf(time.intValue() - 1);

      if (newTime.intValue() > 0) {
        // Example: label "Retry(5)" with tag 5 becomes "Retry(4)". If "(" is absent or at index 0,
        // the whole label is kept before the count is appended.
        int strIndex = text.indexOf("(");
        String newText;
        if (strIndex > 0) {
          newText = text.substring(0, strIndex);
        } else {
          newText = text;
        }
        StringBuilder builder = new StringBuilder(newText);
        builder.append("(").append(newTime).append(")");
        activity.resendButton.setText(builder.toString());
        activity.resendButton.setTag(newTime);

        activity.handler.postDelayed(activity.countdownTask, 1000L);
      } else {
        // A missing tag, or a count that reaches zero, calls cancelCountdown instead of reposting,
        // which ends the loop.
        activity.cancelCountdown();
      }
    } else {
      activity.cancelCountdown();
    }
  }
}
