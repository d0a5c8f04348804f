/*
 * Receives the outcome of AutoRegisterTask for MainActivity and logs an analytics event for each
 * outcome. On success it refreshes the charge screen if one is open. When the server sent a
 * notice, it also writes the stored user's phone and password to a mark file, and it then shows a
 * toast. Cancel and error only log.
 */
package com.ot24.t2f.ui;

import android.widget.Toast;

import com.ot24.t2f.R;
import com.ot24.t2f.ui.user.T2FAccountChargeForChinaActivity;

import com.ot24.t2flib.AppConstants;
import com.ot24.t2flib.task.AutoRegisterTask;
import com.ot24.t2flib.storage.MarkFileWriter;

import java.io.IOException;

import net.ot24.et.App;
import net.ot24.et.logic.entity.User;
import net.ot24.et.ui.base.ActivityTracker;
import net.ot24.et.utils.AppLog;

class AutoRegCallback implements AutoRegisterTask.AutoRegisterCallback {

    final MainActivity activity;

    AutoRegCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        App.logConfig.logEvent(activity.self, "autoRegCancelled");
    }

    @Override
    public void onError(String errorType, String errorMsg, String errorTile) {
        App.logConfig.logEvent(activity.self, "autoRegError");
    }

    @Override
    public void onRegisterResult(String notice, String account) {
        App.logConfig.logEvent(activity.self, "autoRegSuccess");
        // ActivityTracker returns null when no charge screen is alive, and the refresh is skipped
        // then.
        T2FAccountChargeForChinaActivity account2 = ActivityTracker
                .getInstance().getActivity(T2FAccountChargeForChinaActivity.class);
        if (account2 != null) {
            account2.refreshUserState();
        }
        // A null or empty notice skips the mark file; any other notice writes it.
        if (notice == null || notice.equals("")) {
            AppLog.debug("auto reg show Dialog");
        } else {
            // The credentials come from the stored User, not from the account argument.
            User user = User.getFromDB();
            try {
                // The content is phone, PHONE_SEPARATOR, password, PWD_SEPARATOR, then MARK_END,
                // in that order.
                MarkFileWriter.writeMarkFile(activity.self, new StringBuilder(
                        String.valueOf(user.getPhone())).append(
                        AppConstants.PHONE_SEPARATOR).append(user.getPwd()).append(
                        AppConstants.PWD_SEPARATOR).append(AppConstants.MARK_END).toString());
                AppLog.debug(new StringBuilder("写入标记文件success phone...").append(
                        user.getPhone()).toString());
            } catch (IOException e) {
                // A write failure is only logged, and the toast below still shows.
                AppLog.debug("写入标记文件失败");
            }
        }
        // Shown on every successful registration.
        Toast.makeText(activity, activity.getString(R.string.autoregsuccess_tip),
                Toast.LENGTH_LONG).show();
    }
}
