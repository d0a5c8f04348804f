/*
 * Handles the outcome of the code confirmation task that completes registration. An error shows a
 * dialog and a cancel shows a toast, and both return the user to step 2 to retry. Success stops
 * the countdown, sets the result, opens the main screen, writes the stored phone and password to a
 * mark file, and finishes the activity.
 */
package com.ot24.t2flib.ui.login;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.ot24.t2flib.AppConstants;
import com.ot24.t2flib.R;
import com.ot24.t2flib.task.MobileConfirmTask;
import com.ot24.t2flib.storage.MarkFileWriter;
import com.ot24.t2flib.ui.MainActivity;

import java.io.IOException;

import net.ot24.et.App;
import net.ot24.et.logic.entity.User;
import net.ot24.et.ui.dialog.CallDialogBuilder;
import net.ot24.et.utils.AppLog;

class RegisterConfirmCallback implements MobileConfirmTask.MobileConfirmCallback {
    final RegisterActivity activity;

    RegisterConfirmCallback(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String code, String title, String message) {
        App.dialogProvider.start(0, new CallDialogBuilder(activity.self)
                .setTitle(activity.getString(R.string.register_setp1_err))
                .setMessageText(message).showOk());
        activity.showStep(RegisterActivity.RegisterStep.step2);
    }

    @Override
    public void onCancel() {
        activity.showStep(RegisterActivity.RegisterStep.step2);
        AppLog.toast(activity.self, activity.self.getString(R.string.canceled));
    }

    @Override
    @TargetApi(Build.VERSION_CODES.ECLAIR)
    public void onConfirmResult(String message) {
        activity.cancelCountdown();
        // RESULT_FIRST_USER lets the activity that launched registration tell a completed sign-up
        // apart from an OK or a cancelled result.
        activity.setResult(Activity.RESULT_FIRST_USER);
        activity.hideKeyboard();
        Intent intent = new Intent(activity.self, MainActivity.class);
        // CLEAR_TOP reuses a main screen already in the task and drops any activities above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
          activity.overridePendingTransition(0, 0);
        }
        User user = User.getFromDB();
        App.logConfig.logEvent(activity.self, "MobileConfirmTask");
        try {
            // The mark line is phone, separator, password, separator, then end marker. A write
            // failure is only logged, so registration still finishes.
            String markInfo = user.getPhone() + AppConstants.PHONE_SEPARATOR + user.getPwd()
                    + AppConstants.PWD_SEPARATOR + AppConstants.MARK_END;
            MarkFileWriter.writeMarkFile(activity.self,markInfo);
            AppLog.log("写入标记文件success ...");
        } catch (IOException e) {
           AppLog.log("写入标记文件失败");
        }
        activity.finish();
    }
}
