/*
 * Handles taps on the user id. With no usable uid (under 2 characters), it starts login or
 * auto-registration. With a uid but no phone of at least 3 characters, it opens the registration
 * screen. Otherwise the tap does nothing.
 */
package com.ot24.t2flib.ui.user;

import android.content.Intent;
import android.view.View;

import com.ot24.t2flib.account.AccountManager;
import com.ot24.t2flib.ui.login.RegisterActivity;

import net.ot24.et.logic.entity.User;

class UserIdClickListener implements View.OnClickListener {

    final T2FAccountChargeActivity activity;

    UserIdClickListener(T2FAccountChargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (AccountManager.getUid().length() < 2){
            activity.login();
        }else {
            String phone = User.getFromDB().getPhone();
            if (phone == null || phone.length() < 3 ) {
                //go to register
                Intent intent = new Intent(activity.self, RegisterActivity.class);
                activity.startActivity(intent);
            }
        }
    }
}
