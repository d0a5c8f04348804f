/*
 * Calls the queue's showNext once a new dialog request has been queued.
 */
package net.ot24.et.ui.dialog;

class ShowNextTask implements Runnable {
    final DialogQueue queue;

    ShowNextTask(DialogQueue queue) {
        this.queue = queue;
    }

    @Override
    public void run() {
        queue.showNext();
    }
}
