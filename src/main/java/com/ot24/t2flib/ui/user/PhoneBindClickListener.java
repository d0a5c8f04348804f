package com.ot24.t2flib.ui.user;

import android.content.Intent;
import android.view.View;

import com.ot24.t2flib.ui.login.RegisterActivity;

import net.ot24.et.App;

/**
 * Opens RegisterActivity for phone binding from the charge screen, then reports the
 * "UserPhoneBind" event through App.logConfig.
 */
class PhoneBindClickListener implements View.OnClickListener{
    final T2FAccountChargeActivity activity;

    PhoneBindClickListener(T2FAccountChargeActivity activity){
        this.activity =activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity.self, RegisterActivity.class);
        activity.startActivity(intent);
        App.logConfig.logEvent(activity.self, "UserPhoneBind");
    }
}
