/*
 * ContactIndex listener that redraws the ContactsListActivity's contact list through
 * showContactList each time the index reports a change.
 */
package com.ot24.t2flib.ui.main;

import net.ot24.et.contact.ContactIndex;

class ContactsRefreshCallback implements ContactIndex.IndexListener {

	final ContactsListActivity activity;
	
	ContactsRefreshCallback(ContactsListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onChanged() {
		activity.showContactList();
	}
	
}
