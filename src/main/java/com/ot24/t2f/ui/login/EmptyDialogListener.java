/*
 * A cancel callback whose onTriggered does nothing; it serves as the negative choice of the
 * already-registered dialog.
 */
package com.ot24.t2f.ui.login;

import net.ot24.et.ui.dialog.CallDialogBuilder;

class EmptyDialogListener implements CallDialogBuilder.DialogCancelCallback {
    final AccountCheckListener parent;

    EmptyDialogListener(AccountCheckListener parent) {
        this.parent = parent;
    }

    @Override
    public void onTriggered() {
    }
}
