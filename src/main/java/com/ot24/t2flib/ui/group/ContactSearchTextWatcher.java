/*
 * Text watcher on the contact search field that acts only after each edit: non-empty text is
 * searched in the contact index and shown through a new search adapter, while empty text restores
 * the full list.
 */
package com.ot24.t2flib.ui.group;

import android.text.Editable;
import android.text.TextWatcher;

import net.ot24.et.contact.ContactIndex;

class ContactSearchTextWatcher implements TextWatcher {

	private final GroupContactsListActivity activity;

	ContactSearchTextWatcher(GroupContactsListActivity activity) {
		this.activity = activity;
	}


	@Override
	public void onTextChanged(CharSequence s, int start, int before,int count) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		if (activity.searchEdit.getText().length() > 0) {
			// Results go into searchResults before the refresh, because refreshSearchAdapter wraps
			// that field and popupNumbersForAdd indexes it.
			activity.searchResults = ContactIndex.getInstance().search(
					activity.getSearchText());

			activity.refreshSearchAdapter();
		}
		else {
			activity.loadContactList();
		}
	}
}
