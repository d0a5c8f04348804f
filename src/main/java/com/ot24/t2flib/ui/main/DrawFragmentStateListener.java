/*
 * Records each drawer visibility change on the CustomerActivity and, when the drawer is shown,
 * posts a scroll to the last message.
 */
package com.ot24.t2flib.ui.main;

import com.ot24.t2flib.ui.view.MyDrawFragment;

import net.ot24.et.utils.AppLog;

class DrawFragmentStateListener implements MyDrawFragment.VisibilityListener {
	
	final CustomerActivity activity;
	
	DrawFragmentStateListener(CustomerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onVisibilityChanged(MyDrawFragment.Visibility visibility) {
		// panelState is stored for every value, but only show triggers further work.
		activity.panelState = visibility;
		AppLog.log(new Object[]{visibility});
		switch (visibility) {
		case show:
			activity.handler.post(new ScrollToLastRunnable(this));
			break;
		}
	}

}
