/*
 * Opens RegisterForChinaActivity from the phone-binding row, then logs an analytics event. The row
 * is visible only to a logged-in user whose stored phone is null or shorter than three characters.
 */
package com.ot24.t2f.ui.user;

import android.content.Intent;
import android.view.View;

import com.ot24.t2f.ui.login.RegisterForChinaActivity;

import net.ot24.et.App;

class PhoneBindClickListener implements View.OnClickListener {
    final T2FAccountChargeForChinaActivity activity;

    PhoneBindClickListener(T2FAccountChargeForChinaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity.self, RegisterForChinaActivity.class);
        activity.startActivity(intent);
        App.logConfig.logEvent(activity.self,  "UserPhoneBind");
    }
}
