/*
 * Reacts to each edit of the number field by switching the shared list and dialState. With digits
 * present, it searches contacts and shows the matches. When empty, it returns to the call log.
 */
package com.ot24.t2flib.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.widget.ImageView;

import com.ot24.t2flib.R;

import net.ot24.et.contact.ContactIndex;

class DigitsTextWatcher implements TextWatcher {

    final MainActivity activity;

    DigitsTextWatcher(MainActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onTextChanged(CharSequence s, int start,
                              int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start,
                                  int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if(s.length() > 0){
            // Long numbers get a smaller font, e.g. 15 characters show at 20sp and 14 characters
            // at 25sp.
            if (s.length() > 14) {
                activity.digits.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0F);
            } else {
                activity.digits.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25.0F);
            }
            ((ImageView)activity.mainActivity.findViewById(R.id.main_tab_bottom_middle_img))
                    .setImageResource(R.drawable.main_call_able);
            activity.dialState = 0;
            // contactResults must be filled before showContactResults wraps it in a new adapter.
            activity.contactResults = ContactIndex.getInstance().search(activity.getCleanNumber());
            activity.showContactResults();
        }else{
            ((ImageView)activity.mainActivity.findViewById(R.id.main_tab_bottom_middle_img))
                    .setImageResource(R.drawable.main_call_able);
            // An empty field means state 1, so the next middle-tab tap fills in the latest logged
            // number instead of dialing.
            activity.dialState = 1;
            activity.showCallLog();
            activity.digits.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
        }
    }
}
