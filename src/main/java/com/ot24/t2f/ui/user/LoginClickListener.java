package com.ot24.t2f.ui.user;

import android.content.Intent;
import android.view.View;

import com.ot24.t2f.ui.login.LoginForChinaActivity;

/**
 * The title's right button while an account is set: opens the login screen.
 */
class LoginClickListener implements View.OnClickListener {
    final T2FAccountChargeForChinaActivity activity;

    LoginClickListener(T2FAccountChargeForChinaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity.self, LoginForChinaActivity.class));
    }
}
