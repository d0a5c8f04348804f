/*
 * List item click handler that passes the clicked position to popupNumbers on the
 * ContactsListActivity and ignores the row view and id.
 */
package com.ot24.t2flib.ui.main;

import android.view.View;
import android.widget.AdapterView;

class ContactItemClickListener implements AdapterView.OnItemClickListener {

	final ContactsListActivity activity;
	
	ContactItemClickListener(ContactsListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.popupNumbers(position);
	}

}
