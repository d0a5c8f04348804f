/*
 * Handles a toggled switch in the advanced settings list. Only position 0 stores a value, and
 * every change then makes the adapter redraw.
 */
package com.ot24.t2flib.ui.setting;

import com.ot24.t2flib.ui.adapter.HigherSettingAdapter;

import net.ot24.et.logic.db.AccountDb;
import net.ot24.et.utils.AppLog;

class HigherSettingSwitchListener implements HigherSettingAdapter.OnSettingChangeListener {

	final HigherSettingActivity activity;

	HigherSettingSwitchListener(HigherSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSettingChanged(int position, boolean checked) {
		
		if (position == 0) {
			boolean phonenet;
			// The stored flag is the inverse of the switch. Checked stores false through
			// AccountDb.setCallSipOnlyDialog2G3G, and unchecked stores true.
			if (checked)
				phonenet = false;
			else
				phonenet = true;
			AppLog.log("phonenet = " + phonenet + ",,," + " 2g3g = "
					+ AccountDb.isCallSipOnlyDialog2G3G());
			AccountDb.setCallSipOnlyDialog2G3G(phonenet);
		}
		
		activity.adapter.notifyDataSetChanged();
	}
}
