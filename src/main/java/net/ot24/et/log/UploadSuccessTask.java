/*
 * Posted once an upload succeeds and the sent rows are deleted; calls onSuccess on the main
 * thread.
 */
package net.ot24.et.log;

class UploadSuccessTask implements Runnable {
    final UploadThread uploadThread;

    UploadSuccessTask(final UploadThread uploadThread) {
        this.uploadThread = uploadThread;
    }

    @Override
    public void run() {
        uploadThread.owner.listener.onSuccess();
    }
}
