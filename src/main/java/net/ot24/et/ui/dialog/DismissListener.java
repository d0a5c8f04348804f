/*
 * Removes the dismissed dialog's entry from the queue and clears the showing flag. It then posts a
 * task that shows the next queued dialog.
 */
package net.ot24.et.ui.dialog;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnDismissListener {
    final DialogQueue queue;
    final String key;

    DismissListener(DialogQueue queue, String key) {
        this.queue = queue;
        this.key = key;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        queue.pendingDialogs.remove(key);
        queue.showing = false;
        queue.handler.post(new DismissTask(this));
    }
}
