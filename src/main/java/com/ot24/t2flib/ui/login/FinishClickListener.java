/*
 * Closes the AboutDeclareLimit screen on click; that screen attaches it to its title-bar back
 * icon.
 */
package com.ot24.t2flib.ui.login;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
	final AboutDeclareLimit limit;
	
	FinishClickListener(AboutDeclareLimit limit){
		this.limit = limit;
	}
	
	@Override
	public void onClick(View v) {
		limit.finish();
	}
	
}
