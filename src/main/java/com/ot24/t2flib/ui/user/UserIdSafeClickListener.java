/*
 * Opens the registration screen when the account-safety link is tapped, then logs an analytics
 * event. The account screen shows this link only while the stored phone is missing or shorter than
 * 3 characters.
 */
package com.ot24.t2flib.ui.user;

import android.content.Intent;
import android.view.View;

import com.ot24.t2flib.ui.login.RegisterActivity;

import net.ot24.et.App;

class UserIdSafeClickListener implements View.OnClickListener {

    final T2FAccountChargeActivity activity;

    UserIdSafeClickListener(T2FAccountChargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity.self, RegisterActivity.class);
        activity.startActivity(intent);
        App.logConfig.logEvent(activity.self, "UserIdSafe");
    }
}
