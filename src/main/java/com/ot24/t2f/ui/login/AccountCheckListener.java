/*
 * Handles the outcome of the mobile-number check for RegisterForChinaActivity. A failure becomes a
 * dialog chosen by error code, and a success moves the activity to the next registration step. The
 * dialog buttons are wired to GoLoginDialogListener, EmptyDialogListener and
 * ResetStepClickListener, and each of them reaches the activity back through this object's
 * activity field.
 */
package com.ot24.t2f.ui.login;

import com.ot24.t2f.R;
import com.ot24.t2flib.task.MobileVerifyTask;

import net.ot24.et.App;
import net.ot24.et.ui.dialog.CallDialogBuilder;
import net.ot24.et.utils.AppLog;

class AccountCheckListener implements MobileVerifyTask.MobileVerifyCallback {
    /**
     * Shared with the dialog listeners created in onError, which read the activity's views and
     * step methods through it.
     */
    final RegisterForChinaActivity activity;

    AccountCheckListener(RegisterForChinaActivity activity) {
        this.activity = activity;
    }

    /**
     * Picks the dialog by code. 201 offers to log in (the positive button) or to retype (the
     * negative button, which does nothing). 204 shows the server message and returns to step 2
     * when clicked. Any other code shows the message with only an OK button.
     */
    @Override
    public void onError(String code, String title, String info) {
        if ("201".equals(code))//该帐号已注册
            App.dialogProvider.start(0, new CallDialogBuilder(activity.self).setTitle(title).setMessageText("此帐号已注册，是否登录？").setPositiveText("登录").setNegativeText("重新输入").showWithPositiveAndNegative(new GoLoginDialogListener(this), new EmptyDialogListener(this)));
        else if ("204".equals(code))
            App.dialogProvider.start(0, new CallDialogBuilder(activity.self).setTitle(title).setMessageText(info).showWithListener(new ResetStepClickListener(this)));
        else
            App.dialogProvider.start(0, new CallDialogBuilder(activity.self).setTitle(title).setMessageText(info).showOk());
    }

    @Override
    public void onCancel() {
        AppLog.toast(activity.self, R.string.canceled);
    }

    @Override
    public void onVerifyResult(String jid, String validtype) {
        // A validtype of 0 needs no code, so step 2 is skipped. Values other than 0, 1 and 2 still
        // show step 2 but set no text and start no countdown.
        if ("0".equals(validtype)) {
            activity.showStep(RegisterForChinaActivity.Step.step3);
        } else {//需要验证
            activity.showStep(RegisterForChinaActivity.Step.step2);
            if ("1".equals(validtype)) {//短信验证，倒计时60秒
                activity.step2InfoText.setText(R.string.register_setp2_info_sms);
                activity.againButton.setText("重试");
                activity.startCountdown(60);
            } else if ("2".equals(validtype)) {//电话验证
                activity.step2InfoText.setText(R.string.register_setp2_info_voice);
                activity.againButton.setText("重试");
                activity.startCountdown(60);
            }
        }
    }
}
