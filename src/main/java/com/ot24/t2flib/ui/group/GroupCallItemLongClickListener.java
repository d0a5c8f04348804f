package com.ot24.t2flib.ui.group;

import android.view.View;
import android.widget.AdapterView;

class GroupCallItemLongClickListener implements AdapterView.OnItemLongClickListener {

	private final GroupCallActivity activity;

	GroupCallItemLongClickListener(GroupCallActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

		if (position == activity.friends.size() - 1)
		{
			activity.showAddDialog(activity.addListener);
		}
		else {
			// Long press on a friend enters edit mode. Returning true consumes the
			// event.
			activity.editMode = true;
			activity.showDeleteIcons();
		}

		return true;
	}
}
