/*
 * Saves the two switches of the higher-settings list to AccountDb, logs an event for each, and
 * redraws the list afterwards.
 */
package com.ot24.t2f.ui.setting;

import com.ot24.t2f.ui.adapter.SettingListAdapter;

import net.ot24.et.App;
import net.ot24.et.logic.db.AccountDb;
import net.ot24.et.utils.AppLog;

class SettingToggleListener implements SettingListAdapter.SettingToggleCallback {
    final HigherSettingForChinaActivity activity;

    SettingToggleListener(HigherSettingForChinaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onToggle(int clickPos, boolean checked) {
        // Row 0 is stored inverted, so a checked switch writes false to the CallSipOnlyDialog2G3G
        // flag. Row 1 writes "1" or "0" for the show-number setting. Any other position only
        // redraws.
        if (clickPos == 0) {
            boolean sipOnly2G3G = !checked;
            AppLog.log("phonenet = " + sipOnly2G3G + ",,, 2g3g = " + AccountDb.isCallSipOnlyDialog2G3G());
            AccountDb.setCallSipOnlyDialog2G3G(sipOnly2G3G);
            App.logConfig.logEvent(activity.self, "call_setting_chid_2g3g_set");
        } else if(clickPos == 1) {
            AccountDb.setShowNum(checked ? "1" : "0");
            App.logConfig.logEvent(activity.self, "call_setting_chid_show_number");
        }
        // Runs on every toggle, including positions that store nothing.
        activity.settingAdapter.notifyDataSetChanged();
    }
}
