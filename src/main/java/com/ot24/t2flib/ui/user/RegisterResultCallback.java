/*
 * Handles the result of automatic registration. It always refreshes the account screen first, then
 * branches on the returned token. With a token, it shows a plain success dialog and writes the
 * stored phone and password, joined by separators and an end mark, to a mark file. Without one, it
 * shows a dialog offering to verify the phone number now, and accepting leads to the registration
 * screen.
 */
package com.ot24.t2flib.ui.user;

import com.ot24.t2flib.AppConstants;
import com.ot24.t2flib.task.AutoRegisterTask;
import com.ot24.t2flib.storage.MarkFileWriter;

import java.io.IOException;

import net.ot24.et.App;
import net.ot24.et.logic.entity.User;
import net.ot24.et.ui.dialog.CallDialogBuilder;
import net.ot24.et.utils.AppLog;

class RegisterResultCallback implements AutoRegisterTask.AutoRegisterCallback {

    final T2FAccountChargeActivity activity;
    RegisterResultCallback(T2FAccountChargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onError(String uuid, String title, String message) {

    }

    @Override
    public void onRegisterResult(String token, String phone) {

        activity.refreshUserInfo();
        // A null or empty token picks the second dialog; for example, a token of "" skips the mark
        // file write entirely.
        if (token != null && !token.equals("")) {
            App.dialogProvider.start(
                    0,
                    new CallDialogBuilder(activity.self)
                            .setTitle("注册成功").setMessageText("感谢您使用T2F！")
                            .showOk());
            User user = User.getFromDB();
            try {
                StringBuffer sb = new StringBuffer();
                String write_phone = user.getPhone();
                sb.append(write_phone).append(AppConstants.PHONE_SEPARATOR)
                        .append(user.getPwd())
                        .append(AppConstants.PWD_SEPARATOR)
                        .append(AppConstants.MARK_END);
                // A write failure is only logged; the success dialog was started before the write,
                // so the user still sees success.
                MarkFileWriter.writeMarkFile(activity.self, sb.toString());
                AppLog.log("写入标记文件success phone..." + user.getPhone());
            } catch (IOException ioe) {
                AppLog.log("写入标记文件失败");
            }
        } else {
            App.dialogProvider.start(
                    0,
                    new CallDialogBuilder(activity.self)
                            .setTitle("注册成功")
                            .setMessageText("感谢您使用T2F，立即验证手机号码可获得更多惊喜哦！")
                            .setPositiveText("立即验证").setNegativeText("先体验")
                            .showWithPositiveAndNegative(new RegisterDialogListener(RegisterResultCallback.this),
                                    new RegisterCancelListener(RegisterResultCallback.this)));
        }
    }
}
