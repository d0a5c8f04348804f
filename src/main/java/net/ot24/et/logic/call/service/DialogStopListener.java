/*
 * Cancel callback for the call dialog: when the dialog fires it, the call service given at
 * construction is told to stop.
 */
package net.ot24.et.logic.call.service;

import net.ot24.et.ui.dialog.CallDialogBuilder;

class DialogStopListener implements CallDialogBuilder.DialogCancelCallback {
    final CallBaseService service;

    DialogStopListener(CallBaseService service) {
        super();
        this.service = service;
    }

    @Override
    public void onTriggered() {
        this.service.stopCallService();
    }
}
