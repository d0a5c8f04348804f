/*
 * Handles the outcome of automatic registration for MainActivity, logging each outcome as an
 * event. On success it saves the dateline and refreshes a tracked charge screen. When a phone
 * number came back, it also writes the stored user's phone and password to a mark file.
 */
package com.ot24.t2flib.ui;

import com.ot24.t2flib.AppConstants;
import com.ot24.t2flib.storage.MarkFileWriter;
import com.ot24.t2flib.task.AutoRegisterTask;
import com.ot24.t2flib.ui.user.T2FAccountChargeActivity;

import java.io.IOException;

import net.ot24.et.App;
import net.ot24.et.logic.entity.User;
import net.ot24.et.ui.base.ActivityTracker;
import net.ot24.et.utils.AppLog;

/**
 * 自动注册 的 监听器
 */
class AutoRegListener implements
        AutoRegisterTask.AutoRegisterCallback {

    final MainActivity activity;

    /**
     * 构造方法
     *
     * @param context
     */
    AutoRegListener(MainActivity context) {
        this.activity = context;
    }

    @Override
    public void onCancel() {

        App.logConfig.logEvent(activity.self, "autoRegCancelled");
    }

    @Override
    public void onError(String code, String message, String data) {

        App.logConfig.logEvent(activity.self, "autoRegError");
    }

    @Override
    public void onRegisterResult(String phone, String msg) {

        App.logConfig.logEvent(activity.self, "autoRegSuccess");

        activity.saveDateline();

        T2FAccountChargeActivity instance = ActivityTracker.getInstance()
                .getActivity(T2FAccountChargeActivity.class);

        if (instance != null) {
            instance.refreshUserInfo();
        }
        // A null or empty phone means no number came back, so no mark file is written and only a
        // log line is left.
        if(phone != null && !phone.equals("")) {
            User user = User.getFromDB();

            try {
                // The file content is phone, PHONE_SEPARATOR, password, PWD_SEPARATOR and
                // MARK_END, in that order. It is read from the user record in the database, not
                // from the phone argument.
                MarkFileWriter.writeMarkFile(
                        activity.self,
                        user.getPhone() + AppConstants.PHONE_SEPARATOR + user.getPwd()
                                + AppConstants.PWD_SEPARATOR + AppConstants.MARK_END);
                AppLog.log("写入标记文件success phone..."+user.getPhone());
            } catch (IOException e) {
                // A write failure is only logged; the success event and the refresh above have
                // already happened.
                AppLog.log("写入标记文件失败");
            }
        }else {
            AppLog.log("auto reg show Dialog");
        }

    }

}
