/*
 * Hides the loading spinner; loadPage posts it 600 ms after a page load starts, whatever the
 * load's progress.
 */
package com.ot24.t2flib.ui.login;

import android.view.View;

class HideLoadingRunnable implements Runnable {
	final AboutDeclareLimit limit;
	
	HideLoadingRunnable(AboutDeclareLimit limit){
		this.limit = limit;
	}
	
	@Override
	public void run() {
		limit.loadingBar.setVisibility(View.GONE);
	}
	
}
