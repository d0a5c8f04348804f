/*
 * List item click handler that passes the clicked position to
 * GroupContactsListActivity.popupNumbersForAdd, which opens a call dialog for that contact, then
 * writes a log line.
 */
package com.ot24.t2flib.ui.group;

import android.view.View;
import android.widget.AdapterView;

import net.ot24.et.utils.AppLog;

class ContactItemClickListener implements AdapterView.OnItemClickListener {


	private final GroupContactsListActivity activity;

	ContactItemClickListener(GroupContactsListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
		activity.popupNumbersForAdd(position);
		AppLog.log("setOnItemClickListener");
	}
}
