/*
 * Reacts to each edit of MainActivity's digit field by switching the screen between two modes.
 * Non-empty input sets dialMode 0, sizes the text by length and shows contacts matching the
 * digits. Empty input sets dialMode 1, reloads the call log and shrinks the text to 14sp.
 */
package com.ot24.t2f.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.widget.ImageView;

import com.ot24.t2f.R;

import net.ot24.et.contact.ContactIndex;

class PhoneInputWatcher implements TextWatcher {

    final MainActivity activity;

    PhoneInputWatcher(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The return at the end of this branch keeps the empty-input branch below from running.
        if (s.length() > 0) {
            // Over 14 characters the text shrinks to 20sp, and 1 to 14 characters use 25sp.
            if (s.length() > 14) {
                activity.digitsInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
            } else {
                activity.digitsInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25f);
            }
            ((ImageView) activity.activity.findViewById(R.id.main_tab_bottom_middle_img))
                    .setImageResource(R.drawable.main_call_able);
            activity.dialMode = 0;
            // The search uses activity.getDigits(), and its result replaces activity.contacts
            // before showContacts runs.
            activity.contacts = ContactIndex.getInstance()
                    .search(activity.getDigits());
            activity.showContacts();
            return;
        }
        ((ImageView) activity.activity.findViewById(R.id.main_tab_bottom_middle_img))
                .setImageResource(R.drawable.main_call_able);
        // Clearing the field, for example by deleting the last digit, lands here.
        activity.dialMode = 1;
        activity.initCallLogList();
        activity.digitsInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
    }
}
