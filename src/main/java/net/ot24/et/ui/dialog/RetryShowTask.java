/*
 * Calls showNext again after a dialog's show threw and its entry was dropped.
 */
package net.ot24.et.ui.dialog;

class RetryShowTask implements Runnable {
    final DialogQueue queue;

    RetryShowTask(DialogQueue queue) {
        this.queue = queue;
    }

    @Override
    public void run() {
        queue.showNext();
    }
}
