/*
 * Reacts to an automatic login for MainActivity: when a login result arrives, it looks up the
 * tracked T2FAccountChargeActivity through ActivityTracker and, if one is found, has it reload the
 * user's info. Errors and cancellation do nothing.
 */
package com.ot24.t2flib.ui;

import com.ot24.t2flib.ui.user.T2FAccountChargeActivity;

import net.ot24.et.logic.task.LoginTask;
import net.ot24.et.ui.base.ActivityTracker;

class AccountRefreshListener implements LoginTask.AutoLoginListener {

    final MainActivity activity;

    AccountRefreshListener(MainActivity context) {
        this.activity = context;
    }

    @Override
    public void onError(String code, String message, String data) {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onLoginResult(String message) {
        T2FAccountChargeActivity instance = ActivityTracker.getInstance().getActivity(T2FAccountChargeActivity.class);

        if (instance != null)
            instance.refreshUserInfo();
    }
}
