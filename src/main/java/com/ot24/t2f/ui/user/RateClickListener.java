/*
 * Opens WebActivity on the bundled rate.html page, with the about string as its title, when the
 * underlined rate tip is tapped. One analytics event is logged before the activity starts and
 * another after it; IntroMoreClickListener shows the same page.
 */
package com.ot24.t2f.ui.user;

import android.content.Intent;
import android.view.View;

import com.ot24.t2f.R;
import com.ot24.t2flib.ui.setting.WebActivity;

import net.ot24.et.App;

class RateClickListener implements View.OnClickListener {
    final T2FAccountChargeForChinaActivity activity;

    RateClickListener(T2FAccountChargeForChinaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        App.logConfig.logEvent(activity.self, "more_rate");
        Intent intent = new Intent(activity.self, WebActivity.class);
        intent.putExtra("title", activity.getString(R.string.setting_about_T2F));
        intent.putExtra("url", "file:///android_asset/rate.html");
        activity.startActivity(intent);
        App.logConfig.logEvent(activity.self, "rate_info");
    }
}
