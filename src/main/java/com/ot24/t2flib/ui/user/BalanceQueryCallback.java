/*
 * Updates the account screen from a balance query. An error shows a failure text, and a successful
 * load reads the stored user, shows balance plus unit, reports the balance to analytics and
 * schedules a charge list refresh. The progress bar is hidden on those two paths but not on
 * cancel.
 */
package com.ot24.t2flib.ui.user;

import android.view.View;

import net.ot24.et.logic.entity.User;
import net.ot24.et.logic.task.UserGetTask;
import net.ot24.et.utils.AppLog;

class BalanceQueryCallback implements UserGetTask.UserGetCallback {

    final T2FAccountChargeActivity activity;

    BalanceQueryCallback(T2FAccountChargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String uuid, String title, String message) {
        activity.virtualMoneyText.setText("查询失败");
        activity.virtualMoneyProgress.setVisibility(View.GONE);
    }

    @Override
    public void onCancel() {
        AppLog.toast(activity.self, "已取消...");
    }

    @Override
    public void onUserLoaded() {
        User user = User.getFromDB();
        activity.virtualMoneyText.setText(user.getBalance() + user.getUnit());
        activity.virtualMoneyProgress.setVisibility(View.GONE);
        activity.reportBalanceEvent(user);
        activity.scheduleChargeRefresh();
    }
}
