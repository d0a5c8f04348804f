package com.ot24.t2flib.ui.main;

import android.view.View;

class DialPadKeyListener implements View.OnClickListener {
	
	final CallActivity activity;
	
	DialPadKeyListener(CallActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// the key's character is stored as the view tag
		char c = (Character) v.getTag();
		// The tag must be a non-null Character; the key is appended, then sent as DTMF.
		activity.editText.setText(activity.editText.getText().toString()+c);
		activity.sendDtmf(c);
	}

}
