/*
 * Row click handler that flips a contact's checkbox and asks the activity to record the new
 * selection, undoing the flip when the activity refuses it.
 */
package com.ot24.t2flib.ui.group;

import android.view.View;
import android.widget.CheckBox;

import net.ot24.et.contact.ContactEntity;

class ContactCheckClickListener implements View.OnClickListener {
	private final GroupContactsListActivity.ContactAdapter contactAdapter;
	private final CheckBox checkBox;
	private final ContactEntity contact;

	ContactCheckClickListener(GroupContactsListActivity.ContactAdapter adp, CheckBox checkBox, ContactEntity contact) {
		this.contactAdapter = adp;
		this.checkBox = checkBox;
		this.contact = contact;
	}

	@Override
	public void onClick(View v) {
		checkBox.setChecked(!checkBox.isChecked());
		// updateSelection returns true only when an add is refused at the five-contact limit; the
		// box is then flipped back to unchecked, so the tick matches the selection list.
		if (contactAdapter.activity.updateSelection(checkBox.isChecked(), contact)) {
			checkBox.setChecked(checkBox.isChecked() ? false : true);
		}
	}
};
