/*
 * Add-contact action of the call-log popup: it opens the insert-contact screen for the bound
 * number through CallLogAdapter.addContact, then closes the popup.
 */
package com.ot24.t2flib.ui.adapter;

import android.view.View;

class ContactAddListener implements View.OnClickListener {

    final CallLogAdapter owner;

    final String phone;

    ContactAddListener(CallLogAdapter owner, String phone) {
        this.owner = owner;
        this.phone = phone;
    }

    @Override
    public void onClick(View v) {
        owner.addContact(phone);

        if ( owner.popupWindow != null &&  owner.popupWindow.isShowing()) {
             owner.popupWindow.dismiss();

             owner.popupWindow = null;
        }

    }
}
