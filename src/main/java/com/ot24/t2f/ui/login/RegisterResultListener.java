/*
 * Handles the result of confirming the verification code during registration. Failure or cancel
 * sends the activity back to step 2 so the code can be entered again. Success stops the countdown,
 * opens MainActivity, writes a mark file built from the stored user, and closes the registration
 * screen.
 */
package com.ot24.t2f.ui.login;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;

import com.ot24.t2f.R;
import com.ot24.t2f.ui.MainActivity;
import com.ot24.t2flib.AppConstants;
import com.ot24.t2flib.task.MobileConfirmTask;
import com.ot24.t2flib.storage.MarkFileWriter;

import java.io.IOException;

import net.ot24.et.App;
import net.ot24.et.logic.entity.User;
import net.ot24.et.ui.dialog.CallDialogBuilder;
import net.ot24.et.utils.AppLog;

class RegisterResultListener implements MobileConfirmTask.MobileConfirmCallback {

    final RegisterForChinaActivity activity;

    RegisterResultListener(RegisterForChinaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String code, String title, String info) {
        // The dialog title is the app's own error string; the title passed in is not used.
        App.dialogProvider.start(0, new CallDialogBuilder(activity.self).setTitle(activity.getString(R.string.register_setp1_err)).setMessageText(info).showOk());
        activity.showStep(RegisterForChinaActivity.Step.step2);
    }

    @Override
    public void onCancel() {
        activity.showStep(RegisterForChinaActivity.Step.step2);
        AppLog.toast(activity.self, activity.self.getString(R.string.canceled));
    }

    @Override
    @TargetApi(Build.VERSION_CODES.ECLAIR)
    public void onConfirmResult(String jid) {
        activity.stopCountdown();
        // Result code 1 is delivered to whichever activity started registration for result.
        activity.setResult(1);
        activity.hideKeyboard();
        Intent intent = new Intent(activity.self, MainActivity.class);
        // CLEAR_TOP reuses a MainActivity already in the task and removes the activities above it;
        // the "from" extra marks the arrival as coming from registration.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("from", "register");
        activity.startActivity(intent);
        // Zero for both animation resources turns off the switch animation; the call is made only
        // from this API level on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            activity.overridePendingTransition(0, 0);
        }
        User user = User.getFromDB();
        App.logConfig.logEvent(activity.self, "MobileConfirmTask");
        try {
            // The content is the phone, PHONE_SEPARATOR, the password, PWD_SEPARATOR and MARK_END,
            // all read from the user saved in the database.
            String content = user.getPhone() + AppConstants.PHONE_SEPARATOR + user.getPwd() + AppConstants.PWD_SEPARATOR + AppConstants.MARK_END;
            MarkFileWriter.writeMarkFile(activity.self, content);
            AppLog.log("写入标记文件success ...");
        } catch (IOException e) {
            AppLog.log("写入标记文件失败");
        }
        activity.finish();
    }
}
