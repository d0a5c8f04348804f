/*
 * Forwards touches on the call-log list to hideDialPad, so the touch that hides the pad is
 * consumed.
 */
package com.ot24.t2flib.ui;

import android.view.MotionEvent;
import android.view.View;

class CallLogTouchListener implements View.OnTouchListener {
    final MainActivity activity;

    CallLogTouchListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return activity.hideDialPad();
    }
}
