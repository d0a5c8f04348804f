/*
 * Ties the find-password dialog's hint block to the dialog layout's state. It acts on the
 * rootLayout view that LoginClickListener stores on the activity before opening the dialog, and
 * states other than show and hide leave it unchanged.
 */
package com.ot24.t2f.ui.login;

import android.view.View;

import net.ot24.et.ui.dialog.DialogRootLayout;

class VisibilityListener implements DialogRootLayout.LayoutListener{

	final LoginClickListener owner;
	
	 VisibilityListener(LoginClickListener lco){
		owner = lco;
	}
	
	@Override
	public void onLayoutStateChanged(DialogRootLayout.LayoutState st) {
		switch (st) {
		case show: // 布局为 show 时隐藏提示文字
			owner.activity.rootLayout.setVisibility(View.GONE);
			break;
		case hide:// 布局为 hide 时显示提示文字
			owner.activity.rootLayout.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}
	
}
