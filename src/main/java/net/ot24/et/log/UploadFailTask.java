/*
 * Posted when the server answers with an error code other than 400; reports a failure on the main
 * thread.
 */
package net.ot24.et.log;

class UploadFailTask implements Runnable {
    final UploadThread uploadThread;

    UploadFailTask(final UploadThread uploadThread) {
        this.uploadThread = uploadThread;
    }

    @Override
    public void run() {
        uploadThread.owner.listener.onFailure();
    }
}
