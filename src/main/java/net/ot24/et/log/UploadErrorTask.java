/*
 * Posted to the main thread after an unexpected upload exception; reports failure to the owner's
 * current listener.
 */
package net.ot24.et.log;

class UploadErrorTask implements Runnable {
    final UploadThread uploadThread;

    UploadErrorTask(final UploadThread uploadThread) {
        this.uploadThread = uploadThread;
    }

    @Override
    public void run() {
        uploadThread.owner.listener.onFailure();
    }
}
