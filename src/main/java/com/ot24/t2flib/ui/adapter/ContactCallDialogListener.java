/*
 * Handles the confirm button of the contact call dialog: it logs the call event against the owning
 * adapter's activity, then asks that adapter to dial the phone number captured when the dialog was
 * built.
 */
package com.ot24.t2flib.ui.adapter;

import net.ot24.et.App;
import net.ot24.et.ui.dialog.CallDialogBuilder;

class ContactCallDialogListener implements CallDialogBuilder.DialogConfirmCallback {

    final ContactAdapter owner;
    final String name;
    final String phone;

    ContactCallDialogListener(ContactAdapter owner, String name, String phone) {
        this.owner = owner;
        this.name = name;
        this.phone = phone;
    }

    @Override
    public void onTriggered() {
        App.logConfig.logEvent(owner.activity, "martherconatc_call");
        owner.callContact(name, phone);
    }

}
