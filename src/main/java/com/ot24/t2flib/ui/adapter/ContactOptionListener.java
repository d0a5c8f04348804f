package com.ot24.t2flib.ui.adapter;

import android.content.Intent;
import android.view.View;

/**
 * "Add to an existing contact": opens the contact picker for pickContactRequestCode, then closes the
 * popup. MainActivity.onActivityResult opens the picked contact for editing.
 */
class ContactOptionListener implements View.OnClickListener {

    final CallLogAdapter owner;

    ContactOptionListener(CallLogAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("vnd.android.cursor.dir/contact");
        owner.activity.startActivityForResult(intent, owner.pickContactRequestCode);
        owner.dismissPopup();
    }
}
