/*
 * Posted after a 400 response, once the sent rows are deleted; tells the listener the logs were
 * discarded.
 */
package net.ot24.et.log;

class UploadRejectedTask implements Runnable {
    final UploadThread uploadThread;

    UploadRejectedTask(final UploadThread uploadThread) {
        this.uploadThread = uploadThread;
    }

    @Override
    public void run() {
        uploadThread.owner.listener.onInvalidLogDeleted();
    }
}
