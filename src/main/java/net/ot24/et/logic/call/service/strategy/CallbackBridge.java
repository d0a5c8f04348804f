/*
 * Adapts a UserGetTask result into a SipStopCallback: a loaded user reports success, an error
 * reports failure, and a cancel reports nothing. With a null callback, every result is a no-op.
 */
package net.ot24.et.logic.call.service.strategy;

import net.ot24.et.logic.task.UserGetTask;

class CallbackBridge implements UserGetTask.UserGetCallback {
    final DtmfCallEngine owner;
    final CallEngine.SipStopCallback callback;

    CallbackBridge(DtmfCallEngine owner, CallEngine.SipStopCallback callback) {
        super();
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onError(String type, String title, String message) {
        if (this.callback != null) {
            this.callback.onFailure();
        }
    }

    @Override
    public void onUserLoaded() {
        if (this.callback != null) {
            this.callback.onSuccess();
        }
    }
}
