/*
 * Forwards row clicks from SettingListAdapter to openSubSetting on the owning activity, passing
 * the row's title view and position unchanged.
 */
package com.ot24.t2f.ui.setting;

import android.widget.TextView;

import com.ot24.t2f.ui.adapter.SettingListAdapter;

class SettingItemListener implements SettingListAdapter.SettingItemCallback {
    final HigherSettingForChinaActivity activity;

    SettingItemListener(HigherSettingForChinaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(TextView title, int position) {
        activity.openSubSetting(title, position);
    }
}
