/*
 * Cancels its NetTask with interruption when the progress dialog is cancelled, but only once start
 * has set a listener.
 */
package net.ot24.et.task;

import android.content.DialogInterface;

class ProgressCancelListener implements DialogInterface.OnCancelListener {

    final NetTask task;

    ProgressCancelListener(NetTask task) {
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        if (task.listener != null) {
            task.cancel(true);
        }
    }
}
