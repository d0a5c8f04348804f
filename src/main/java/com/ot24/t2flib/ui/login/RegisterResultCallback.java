/*
 * Routes the result of the phone verification request. Errors pick a dialog by server code. A
 * verify flag decides whether to skip to step 3, or to show step 2 with the SMS or voice hint and
 * a 60-second resend countdown.
 */
package com.ot24.t2flib.ui.login;

import com.ot24.t2flib.R;
import com.ot24.t2flib.task.MobileVerifyTask;

import net.ot24.et.App;
import net.ot24.et.ui.dialog.CallDialogBuilder;
import net.ot24.et.utils.AppLog;

class RegisterResultCallback implements MobileVerifyTask.MobileVerifyCallback {
  final RegisterActivity activity;

  RegisterResultCallback(RegisterActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onError(String code, String status, String message) {
    // Code 201 shows an already-registered prompt. The positive button opens login and the
    // negative button does nothing.
    if ("201".equals(code)) {
      App.dialogProvider.start(0, new CallDialogBuilder(activity.self)
      .setTitle(status).setMessageText("此帐号已注册，是否登录？")
      .setPositiveText("登录")
      .setNegativeText("重新输入")
      .showWithPositiveAndNegative(new LoginRedirectListener(this), new NoOpCancelListener(this)));

    } else if ("204".equals(code)) {
      // Code 204 shows the message with a listener that returns to step 2; every other code gets a
      // plain OK dialog.
      App.dialogProvider.start(0, new CallDialogBuilder(activity.self).setTitle(status)
      .setMessageText(message).showWithListener(new RetryDialogListener(this)));
    } else {
      App.dialogProvider.start(0, new CallDialogBuilder(activity.self).setTitle(status)
      .setMessageText(message).showOk());
    }
  }

  @Override
  public void onCancel() {
    AppLog.toast(activity.self, R.string.canceled);
  }

  @Override
  public void onVerifyResult(String msg, String verify) {
    // Verify "0" goes straight to step 3. Any other value shows step 2, but only "1" or "2" also
    // set the hint text and start the countdown.
    if ("0".equals(verify)) {
      activity.showStep(RegisterActivity.RegisterStep.step3);
    } else {
      activity.showStep(RegisterActivity.RegisterStep.step2);
      if ("1".equals(verify)) {
        activity.infoText.setText(R.string.register_setp2_info_sms);
        activity.resendButton.setText("重试");
        activity.startCountdown(60);

      } else if ("2".equals(verify)) {
        activity.infoText.setText(R.string.register_setp2_info_voice);
        activity.resendButton.setText("重试");
        activity.startCountdown(60);
      }
    }
  }
}
