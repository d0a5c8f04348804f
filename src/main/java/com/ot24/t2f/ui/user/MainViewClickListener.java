package com.ot24.t2f.ui.user;

import android.view.View;

/**
 * The title's left text: back to the dial screen.
 */
class MainViewClickListener implements View.OnClickListener {
    final T2FAccountChargeForChinaActivity activity;

    MainViewClickListener(T2FAccountChargeForChinaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
