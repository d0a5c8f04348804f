/*
 * Finishes the held HigherSettingActivity on a click; it is set on that screen's back icon.
 */
package com.ot24.t2flib.ui.setting;

import android.view.View;

class HigherSettingBackListener implements View.OnClickListener{

	final HigherSettingActivity activity;
	
	HigherSettingBackListener(HigherSettingActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		
		activity.finish();
	}

}
