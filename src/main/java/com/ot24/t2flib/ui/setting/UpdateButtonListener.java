/*
 * Starts an update check on ConnectUsActivity only when the clicked view has the
 * update_checkout_version id; clicks on other views do nothing.
 */
package com.ot24.t2flib.ui.setting;

import android.view.View;

import com.ot24.t2flib.R;

class UpdateButtonListener implements View.OnClickListener {

	final ConnectUsActivity activity;

	UpdateButtonListener(ConnectUsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		
		int id = v.getId();
		if (id == R.id.update_checkout_version)
			activity.checkUpdate();
	}
}
