/*
 * Receives the result of an automatic login started from the account screen. Only a successful
 * result does anything: it reloads the user details shown on that screen.
 */
package com.ot24.t2flib.ui.user;

import net.ot24.et.logic.task.LoginTask;

class AccountLoadCallback implements LoginTask.AutoLoginListener {

    final T2FAccountChargeActivity activity;

    AccountLoadCallback(T2FAccountChargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String uuid, String title, String message) {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onLoginResult(String address) {
        activity.refreshUserInfo();
    }
}
