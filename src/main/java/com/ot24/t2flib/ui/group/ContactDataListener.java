/*
 * Index listener that, on each change of contact data, has GroupContactsListActivity set up its
 * quickbar, list adapter and listeners through showContacts.
 */
package com.ot24.t2flib.ui.group;

import net.ot24.et.contact.ContactIndex;

class ContactDataListener implements ContactIndex.IndexListener {

	private final GroupContactsListActivity activity;

	ContactDataListener(GroupContactsListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onChanged() {
		activity.showContacts();
	}
}
