/*
 * Runs the queue's showNext after a dialog is dismissed, on the handler's thread.
 */
package net.ot24.et.ui.dialog;

class DismissTask implements Runnable {
    final DismissListener listener;

    DismissTask(DismissListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.queue.showNext();
    }
}
