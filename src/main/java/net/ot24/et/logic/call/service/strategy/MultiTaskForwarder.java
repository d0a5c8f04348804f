/*
 * Relays SIP call request results from startMultiCall to the owning engine's current
 * callStatusListener: errors reach onVerificationFail, onSipResult's fee name and rate reach
 * onRateReceived, and the ask result reaches onWalletPrompt. Each result checks the listener first
 * and is dropped when it is null.
 */
package net.ot24.et.logic.call.service.strategy;

import net.ot24.et.logic.task.SipCallRequest;

class MultiTaskForwarder implements SipCallRequest.SipCallListener {
    final DtmfCallEngine owner;

    MultiTaskForwarder(DtmfCallEngine owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onError(String type, String title, String message) {
        if (this.owner.callStatusListener != null) {
            this.owner.callStatusListener.onVerificationFail(type, title, message);
        }

    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onSipResult(String feeName, double rate) {
        if (this.owner.callStatusListener != null) {
            this.owner.callStatusListener.onRateReceived(feeName, rate);
        }
    }

    @Override
    public void onAskResult() {
        if (this.owner.callStatusListener != null) {
            this.owner.callStatusListener.onWalletPrompt();
        }

    }
}
