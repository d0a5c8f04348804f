/*
 * Hides the floating panel when its close area is clicked.
 */
package net.ot24.et.logic.call.ui;

import android.view.View;

final class FloatCloseLayoutListener implements View.OnClickListener {

	public void onClick(View v) {
		CallScreen.hide();
	}
}
