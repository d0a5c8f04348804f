/*
 * Clear-all action of the call-log popup. It builds a titled confirm dialog whose positive button
 * runs ClearLogsConfirmListener, closes the popup and hands the dialog to App.dialogProvider.
 */
package com.ot24.t2flib.ui.adapter;

import android.view.View;

import net.ot24.et.App;
import net.ot24.et.ui.dialog.CallDialogBuilder;
import net.ot24.et.ui.dialog.EtDialog;

class ClearLogsListener implements View.OnClickListener {

    final CallLogAdapter owner;

    ClearLogsListener(CallLogAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        CallDialogBuilder builder = new CallDialogBuilder(owner.activity);

        EtDialog dialog = builder.setTitle("清空通话记录")
                .setMessageWithColor("将清除所有通话记录", 2)
                .showWithPositive(new ClearLogsConfirmListener(this));

        // The popup is closed before the dialog starts, and the field is reset so the next row tap
        // builds a fresh popup.
        if ( this.owner.popupWindow != null &&  this.owner.popupWindow.isShowing()) {
             this.owner.popupWindow.dismiss();

             this.owner.popupWindow = null;
        }

        App.dialogProvider.start(0, dialog);

    }

}
