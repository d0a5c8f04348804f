/*
 * Click handler that calls switchSpeaker(true) and passes its return value to setSpeakerSelected
 * on the CallActivity.
 */
package com.ot24.t2flib.ui.main;

import android.view.View;

class CallToggleClickListener implements View.OnClickListener {
	
	final CallActivity activity;
	
	CallToggleClickListener(CallActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.setSpeakerSelected(activity.switchSpeaker(true));
	}

}
