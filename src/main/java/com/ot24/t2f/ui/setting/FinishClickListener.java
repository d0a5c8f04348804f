/*
 * Click listener for the back icon in the title bar of HigherSettingForChinaActivity; it finishes
 * that activity.
 */
package com.ot24.t2f.ui.setting;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final HigherSettingForChinaActivity activity;

    FinishClickListener(HigherSettingForChinaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
