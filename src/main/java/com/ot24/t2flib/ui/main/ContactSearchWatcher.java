/*
 * Text watcher for the contact search box that acts only after each edit.
 */
package com.ot24.t2flib.ui.main;

import android.text.Editable;
import android.text.TextWatcher;

import net.ot24.et.contact.ContactIndex;

class ContactSearchWatcher implements TextWatcher {

	final ContactsListActivity activity;
	
	ContactSearchWatcher(ContactsListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) { }

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

	@Override
	public void afterTextChanged(Editable s) {
		// The length comes from the activity's mEditText rather than from s. A non-empty box
		// searches ContactIndex with getSearchText and rebuilds the adapter, while an empty box
		// falls back to updateListAdapter.
		if (activity.mEditText.getText().length()>0) {
			activity.mList = ContactIndex.getInstance().search(activity.getSearchText());
			activity.setupAdapter();
		} else {
			activity.updateListAdapter();
		}
	}

}
