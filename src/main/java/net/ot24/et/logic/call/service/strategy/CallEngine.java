/*
 * Abstract call strategy that the call service drives: binding, push and SIP registration, placing
 * single or multi-number calls, answering, hanging up and teardown. Subclasses implement most
 * methods. By default unregisterSip and sendDtmf do nothing, and startPreCheck succeeds at once.
 */
package net.ot24.et.logic.call.service.strategy;

import android.app.Activity;

import java.util.LinkedHashMap;

import net.ot24.et.logic.call.info.PhoneEntry;
import net.ot24.et.logic.call.service.CallBaseService;
import net.ot24.et.logic.entity.User;

public abstract class CallEngine {
    public abstract void bindService(CallBaseService callService);

    public abstract void startPush();

    public abstract void setStatusListener(User user, LinkedHashMap<String, PhoneEntry> phoneList, CallBaseService.CallEventListener eventListener);

    public abstract void startRegisterCheck(User user, LinkedHashMap<String, PhoneEntry> phoneList, CallBaseService.CallConfirmListener confirmListener);

    public abstract void checkAnswerPhone(User user, LinkedHashMap<String, PhoneEntry> phoneList, CallBaseService.CallConfirmListener confirmListener);

    public abstract void startMultiCall(User user, LinkedHashMap<String, PhoneEntry> phoneList, String callFrom, CallBaseService.CallEventListener eventListener);

    public abstract void startSingleCall(User user, LinkedHashMap<String, PhoneEntry> phoneList, String callFrom, CallBaseService.CallEventListener eventListener);

    public abstract void denyOrHangup(boolean deny);

    public abstract void release();

    public abstract void answer();

    public abstract boolean register();

    public abstract boolean setSpeakerOn(boolean on);

    /**
     * True while the call leg is bound, so an incoming call announced by push can still arrive
     * and the service waits for it.
     */
    public abstract boolean hasPendingIncoming();

    /**
     * No-op by default, for engines with nothing to unregister.
     */
    public void unregisterSip() {
    }

    /**
     * The default pre-check passes by calling onSuccess before this method returns, so callers
     * must accept a synchronous callback, and callback must not be null.
     */
    public void startPreCheck(SipStopCallback callback) {
        callback.onSuccess();
    }

    public abstract void onDetach();

    public abstract void attachActivity(Activity activity);

    public abstract void onLoginSuccess(User user);

    public static interface SipStopCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * Ignored unless the engine overrides it.
     */
    public void sendDtmf(char symbol) {
    }
}
