/*
 * Grid item click handler for GroupCallActivity: the last cell opens the add dialog, and any other
 * cell shows a delete button for the friend at that position.
 */
package com.ot24.t2flib.ui.group;

import android.view.View;
import android.widget.AdapterView;

class GroupCallItemClickListener implements AdapterView.OnItemClickListener {

	private final GroupCallActivity activity;

	GroupCallItemClickListener(GroupCallActivity activity) {
		this.activity = activity;
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// InputDialogCallback re-appends the add cell after each new number, so it sits at size()
		// - 1.
		if (position == activity.friends.size() - 1)
		{
			activity.showAddDialog(activity.addListener);

		}
		else {
			// Outside edit mode the delete icons are cleared before the one for this cell is
			// shown.
			if (!activity.editMode)
				activity.hideDeleteIcons();
			activity.showDeleteButton(view, position);
		}
	}
}
