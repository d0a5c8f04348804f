/*
 * Shows a list of higher-level call settings under a title bar whose back icon closes the screen.
 * SettingListAdapter drives the list. It reports row clicks to SettingItemListener, which opens a
 * sub-setting page. It reports switch toggles to SettingToggleListener, which stores the value and
 * redraws the list through the package-visible settingAdapter field.
 */
package com.ot24.t2f.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ot24.t2f.R;
import com.ot24.t2f.ui.adapter.SettingListAdapter;
import com.ot24.t2flib.ui.setting.HigherSubActivity;

import net.ot24.et.App;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.utils.AppLog;

public class HigherSettingForChinaActivity extends BaseActivity {
    private ListView settingList;
    SettingListAdapter settingAdapter;

    private void initTitleBar() {
        ((TextView) findViewById(R.id.view_title_title)).setText(R.string.setting_highersetting);
        ((TextView) findViewById(R.id.view_title_left)).setVisibility(View.GONE);
        findViewById(R.id.view_title_left_icon).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.view_title_right)).setVisibility(View.GONE);

        findViewById(R.id.view_title_left_icon).setOnClickListener(new FinishClickListener(this));
        settingList = (ListView) findViewById(R.id.highersetting_setting_list);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_highersetting);
        // initTitleBar must run first, because it assigns settingList, which initSettingList
        // dereferences.
        initTitleBar();
        initSettingList();
    }

    /**
     * Each call replaces the adapter with a new one. It runs from onCreate and again from every
     * onResume, so a first launch builds it twice.
     */
    private void initSettingList() {
        settingAdapter = new SettingListAdapter(this);
        settingAdapter.setCallbacks(new SettingItemListener(this), new SettingToggleListener(this));
        settingList.setAdapter(settingAdapter);
    }

    /**
     * Logs an analytics event, then opens HigherSubActivity with the clicked row's text as its
     * subTitle extra.
     */
    final void openSubSetting(TextView title, int position) {
        App.logConfig.logEvent(self, "call_setting_chid_volume");
        Intent intent = new Intent(self, HigherSubActivity.class);
        intent.putExtra("position", 1);
        intent.putExtra("subTitle", title.getText().toString());
        AppLog.log("position ==" + position + ",,title.getText().toString() = " + title.getText().toString());
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recreates the list adapter each time the screen returns to the foreground.
        initSettingList();
    }
}
