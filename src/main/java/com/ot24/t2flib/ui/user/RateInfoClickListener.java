/*
 * Opens the in-app web screen on the bundled rate page when the rate tip is tapped, then logs a
 * rate_info analytics event.
 */
package com.ot24.t2flib.ui.user;

import android.content.Intent;
import android.view.View;

import com.ot24.t2flib.R;
import com.ot24.t2flib.ui.setting.WebActivity;

import net.ot24.et.App;

class RateInfoClickListener implements View.OnClickListener {

    final T2FAccountChargeActivity activity;

    RateInfoClickListener(T2FAccountChargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity.self, WebActivity.class);
        intent.putExtra("title", activity.getString(R.string.setting_about_T2F));
        // The android_asset URL loads rate.html packaged in the app, so the page works offline.
        intent.putExtra("url", "file:///android_asset/rate.html");
        activity.startActivity(intent);
        App.logConfig.logEvent(activity.self, "rate_info");
    }
}
