/*
 * Handles clicks on the three dialog buttons. It matches the clicked view against the controller's
 * buttons, logs which one was pressed and runs that button's stored message. It then dismisses the
 * dialog through the controller's handler, unless the controller's dismiss policy blocks it.
 */
package net.ot24.et.ui.dialog;

import android.content.DialogInterface;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import net.ot24.et.App;
import net.ot24.et.config.AnalyticsEvent;

class ButtonClickListener implements View.OnClickListener {
    final HuzAlertController controller;

    ButtonClickListener(HuzAlertController controller) {
        this.controller = controller;
    }

    public void onClick(View v) {
        Message m = null;
        Button button = (Button) v;
        if (v == controller.positiveButton && controller.positiveMessage != null) {
            // The stored message is copied because sending recycles a message, so the original
            // stays reusable for the next click.
            m = Message.obtain(controller.positiveMessage);
            App.logConfig.logMessage(AnalyticsEvent.LogEvent.dialogClick, "right");
        } else if (v == controller.negativeButton && controller.negativeMessage != null) {
            m = Message.obtain(controller.negativeMessage);
            App.logConfig.logMessage(AnalyticsEvent.LogEvent.dialogClick, "left");
        } else if (v == controller.neutralButton && controller.neutralMessage != null) {
            m = Message.obtain(controller.neutralMessage);
            App.logConfig.logMessage(AnalyticsEvent.LogEvent.dialogClick, "mid");
        }

        // message 1 dismisses the dialog
        if (controller.dismissCallback == null) {
            // When m came from buttonHandler, it and the dismiss request go to the same queue, so
            // the listener runs before the dialog is dismissed.
            if (m != null) {
                m.sendToTarget();
            }
            controller.buttonHandler.obtainMessage(1, controller.dialogInterface).sendToTarget();
        } else {
            if (m != null) {
                // m.obj must be a DialogInterface.OnClickListener here, as setButton builds it.
                // The listener runs at once, before the policy is asked whether dismissal is
                // blocked.
                DialogInterface.OnClickListener onClickListener = (DialogInterface.OnClickListener) m.obj;
                onClickListener.onClick(controller.dialogInterface, m.what);
            }
            if (!controller.dismissCallback.isDismissBlocked()) {
                controller.buttonHandler.obtainMessage(1, controller.dialogInterface).sendToTarget();
            }
        }

    }
}
