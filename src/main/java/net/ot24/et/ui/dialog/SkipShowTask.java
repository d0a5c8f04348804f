/*
 * Calls showNext after a dialog was dropped because its activity was not visible.
 */
package net.ot24.et.ui.dialog;

class SkipShowTask implements Runnable {
    final DialogQueue queue;

    SkipShowTask(DialogQueue queue) {
        this.queue = queue;
    }

    @Override
    public void run() {
        queue.showNext();
    }
}
