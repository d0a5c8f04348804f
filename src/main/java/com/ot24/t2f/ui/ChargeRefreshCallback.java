/*
 * Auto-login listener that ignores errors and cancellation. On a login result it refreshes the
 * user state of T2FAccountChargeForChinaActivity if ActivityTracker still holds one, and otherwise
 * does nothing.
 */
package com.ot24.t2f.ui;

import com.ot24.t2f.ui.user.T2FAccountChargeForChinaActivity;

import net.ot24.et.logic.task.LoginTask;
import net.ot24.et.ui.base.ActivityTracker;

class ChargeRefreshCallback implements LoginTask.AutoLoginListener {

    final MainActivity activity;

    ChargeRefreshCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String errorType, String errorMsg, String errorTile) {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onLoginResult(String notice) {
        // The notice text is not used.
        T2FAccountChargeForChinaActivity account = ActivityTracker
                .getInstance().getActivity(T2FAccountChargeForChinaActivity.class);
        if (account != null) {
            account.refreshUserState();
        }
    }
}
