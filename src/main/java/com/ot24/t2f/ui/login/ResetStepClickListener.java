/*
 * The dialog click listener of the 204 error dialog. Whichever button is pressed, it returns the
 * registration activity to step 2.
 */
package com.ot24.t2f.ui.login;

import android.content.DialogInterface;

class ResetStepClickListener implements DialogInterface.OnClickListener {
    final AccountCheckListener parent;

    ResetStepClickListener(AccountCheckListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.activity.showStep(RegisterForChinaActivity.Step.step2);
    }

}
