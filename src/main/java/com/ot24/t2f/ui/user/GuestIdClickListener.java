/*
 * Tapping the user id row sends a user without an account to registration. A uid shorter than two
 * characters counts as logged out, the same test refreshUserState uses; for anyone else the tap
 * does nothing.
 */
package com.ot24.t2f.ui.user;

import android.content.Intent;
import android.view.View;

import com.ot24.t2f.ui.login.RegisterForChinaActivity;
import com.ot24.t2flib.account.AccountManager;

class GuestIdClickListener implements View.OnClickListener {
    final T2FAccountChargeForChinaActivity activity;

    GuestIdClickListener(T2FAccountChargeForChinaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (AccountManager.getUid().length() < 2) {
            Intent intent = new Intent(activity.self, RegisterForChinaActivity.class);
            activity.startActivity(intent);
        }
    }
}
