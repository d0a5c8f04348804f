package com.ot24.t2f.ui.user;

import android.content.Intent;
import android.view.View;

import com.ot24.t2f.ui.login.RegisterForChinaActivity;

/**
 * The title's right button while no account is set: opens the register screen.
 */
class RegisterClickListener implements View.OnClickListener {
    final T2FAccountChargeForChinaActivity activity;

    RegisterClickListener(T2FAccountChargeForChinaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity.self, RegisterForChinaActivity.class));
    }
}
