/*
 * Closes the WebMessage page by finishing that activity when its back icon is tapped.
 */
package com.ot24.t2flib.ui.main;

import android.view.View;

/**
 * <p>
 * 点击关闭
 * </p>
 */
class FinishClickListener implements View.OnClickListener {
	final WebMessage webMessage;

	FinishClickListener(WebMessage webMessage) {
		this.webMessage = webMessage;
	}

	@Override
	public void onClick(View v) {
		webMessage.finish();
	}
}
