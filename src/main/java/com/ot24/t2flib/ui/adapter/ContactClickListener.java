/*
 * Row click handler that opens the adapter's call-confirmation dialog for the name and phone
 * captured when the row was bound.
 */
package com.ot24.t2flib.ui.adapter;

import android.view.View;

class ContactClickListener implements View.OnClickListener {

    final ContactAdapter owner;
    final String name;
    final String phone;

    ContactClickListener(ContactAdapter owner, String name, String phone) {
        this.owner = owner;
        this.name = name;
        this.phone = phone;
    }

    @Override
    public void onClick(View v) {
        owner.showCallDialog(name, phone);
    }

}
