package net.ot24.et.logic.call.ui;

/**
 * The wait timer of the call screen: stops the dialling tone when it runs.
 */
class RingtoneStopTask implements Runnable {
    final CallLogicActivity activity;

    RingtoneStopTask(CallLogicActivity owner) {
        activity = owner;
    }

    public void run() {
        activity.stopRingtone(false);
    }
}
