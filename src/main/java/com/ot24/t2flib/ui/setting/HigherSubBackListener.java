/*
 * Finishes the held HigherSubActivity on a click; it is set on that page's back icon.
 */
package com.ot24.t2flib.ui.setting;

import android.view.View;

class HigherSubBackListener implements View.OnClickListener{

	final HigherSubActivity activity;
	
	HigherSubBackListener(HigherSubActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		
		activity.finish();
	}
}
