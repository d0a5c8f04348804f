/*
 * Adapter callback that passes a clicked row's title view and position to
 * HigherSettingActivity.openSubPage, which opens the matching sub page.
 */
package com.ot24.t2flib.ui.setting;

import android.widget.TextView;

import com.ot24.t2flib.ui.adapter.HigherSettingAdapter;

class HigherSettingItemListener implements HigherSettingAdapter.OnSettingClickListener {

	final HigherSettingActivity activity;
	
	HigherSettingItemListener(HigherSettingActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onSettingClick(TextView title, int position) {
		
		activity.openSubPage(title, position);
	}
}
