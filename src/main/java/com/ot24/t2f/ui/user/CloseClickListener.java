/*
 * Click listener for the charge screen's back icon; it logs an analytics event and finishes the
 * activity. initTitleBar hides that icon right after attaching this listener.
 */
package com.ot24.t2f.ui.user;

import android.view.View;

import net.ot24.et.App;

class CloseClickListener implements View.OnClickListener {
    final T2FAccountChargeForChinaActivity activity;

    CloseClickListener(T2FAccountChargeForChinaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        App.logConfig.logEvent(activity.self, "account_call_jump");
        activity.finish();
    }
}
