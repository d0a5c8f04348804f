/*
 * Hides the find-password info block on the login screen while the dialog layout reports show, and
 * brings it back on hide. It reaches findPwdTextInfo through the click listener, so that field
 * must be set before the state changes.
 */
package com.ot24.t2flib.ui.login;

import android.view.View;

import net.ot24.et.ui.dialog.DialogRootLayout;

class DialogStateListener implements DialogRootLayout.LayoutListener {
	final LoginClickListener clickListener;
	
	DialogStateListener(LoginClickListener clickListener){
		this.clickListener = clickListener;
	}
	
	@Override
	public void onLayoutStateChanged(DialogRootLayout.LayoutState state) {
      switch(state){
      case show:
    	  clickListener.activity.findPwdTextInfo.setVisibility(View.GONE);
    	  break;
      case hide:
    	  clickListener.activity.findPwdTextInfo.setVisibility(View.VISIBLE);
    	  break;
      }
	}
	
}
