/*
 * Receives the result of the balance query that the charge activity starts from refreshUserState.
 */
package com.ot24.t2f.ui.user;

import android.view.View;

import net.ot24.et.logic.entity.User;
import net.ot24.et.logic.task.UserGetTask;
import net.ot24.et.utils.AppLog;

class BalanceQueryListener implements UserGetTask.UserGetCallback {

    final T2FAccountChargeForChinaActivity activity;

    BalanceQueryListener(T2FAccountChargeForChinaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String code, String title, String info) {
        // On failure the balance field shows a failure text and the spinner is hidden.
        activity.balanceView.setText("查询失败");
        activity.balanceProgress.setVisibility(View.GONE);
    }

    @Override
    public void onCancel() {
        AppLog.toast(activity.self, "已取消...");
    }

    @Override
    public void onUserLoaded() {
        // The balance and its unit are read back from the user saved in the database. The balance
        // is then reported to analytics, and the charge list is rebuilt one second later.
        User user = User.getFromDB();
        activity.balanceView.setText(user.getBalance() + user.getUnit());
        activity.balanceProgress.setVisibility(View.GONE);
        activity.reportBalance(user);
        activity.scheduleRefresh();
    }
}
