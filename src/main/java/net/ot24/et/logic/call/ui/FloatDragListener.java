/*
 * Drags the floating panel. On touch-down it records the raw touch point and the window position,
 * and on each move it adds the raw delta to that position. For example, down at (100,200) with the
 * window at (210,50), then a move to (130,180), puts the window at (240,30).
 */
package net.ot24.et.logic.call.ui;

import android.view.MotionEvent;
import android.view.View;

final class FloatDragListener implements View.OnTouchListener {

	int downRawX;
	int downRawY;
	int startX;
	int startY;

	public boolean onTouch(View v, MotionEvent event) {

		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			downRawX = (int) event.getRawX();
			downRawY = (int) event.getRawY();

			startX = CallScreen.layoutParams.x;
			startY = CallScreen.layoutParams.y;

			break;

		case MotionEvent.ACTION_MOVE:

			int offsetX = (int) event.getRawX() - downRawX;
			int offsetY = (int) event.getRawY() - downRawY;

			CallScreen.layoutParams.x = startX + offsetX;
			CallScreen.layoutParams.y = startY + offsetY;
			CallScreen.windowManager.updateViewLayout(CallScreen.panelView, CallScreen.layoutParams);

			break;
		}

		// Returning true consumes every touch on the panel.
		return true;
	}
}
