/*
 * Click handler bound to one grid position when created; a click asks GroupCallActivity to remove
 * the friend at that position.
 */
package com.ot24.t2flib.ui.group;

import android.view.View;

class GroupCallRowClickListener implements View.OnClickListener {

	private final int position;
	private final GroupCallActivity activity;

	GroupCallRowClickListener(GroupCallActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}


	@Override
	public void onClick(View v) {
		activity.removeFriend(position);
	}
}
