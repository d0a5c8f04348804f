/*
 * Touch listener for the friend grid area that clears edit mode on each press and, on a release
 * outside every child cell, hides the delete icons, showing them again if a long press set edit
 * mode since the press.
 */
package com.ot24.t2flib.ui.group;

import android.view.MotionEvent;
import android.view.View;

class GroupCallTouchListener implements View.OnTouchListener {

	private final GroupCallActivity activity;

	GroupCallTouchListener(GroupCallActivity activity) {
		this.activity = activity;
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			activity.editMode = false;

		if (event.getAction() == MotionEvent.ACTION_UP) {

			// A release inside any cell returns at once, leaving the icons to the item click
			// handlers.
			for (int i =0; i < activity.friendGrid.getChildCount(); i++) {
				int x = (int)event.getX();
				int y = (int)event.getY();
				View v2 = activity.friendGrid.getChildAt(i);
				if ((v2.getLeft()<x && v2.getRight()>x) && (y>v2.getTop() && y<v2.getBottom()))
					return false;
			}
			activity.hideDeleteIcons();
			if (activity.editMode)
				activity.showDeleteIcons();
		}
		// Returning false never consumes the event, so the grid still delivers item clicks and
		// long clicks.
		return false;
	}
}
