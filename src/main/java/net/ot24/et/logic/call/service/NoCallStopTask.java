/*
 * Runnable that stops the call service if its intentHandled flag is still false when it runs;
 * whoever posts it sets the delay.
 */
package net.ot24.et.logic.call.service;

import net.ot24.et.log.AppLogger;

class NoCallStopTask implements Runnable {
    final CallBaseService service;

    NoCallStopTask(CallBaseService service) {
        super();
        this.service = service;
    }

    @Override
    public void run() {
        if (!this.service.intentHandled) {
            AppLogger.log(AppLogger.LogChannel.Call, "服务，5秒内没有呼入则结束,serviceStop();");
            this.service.stopCallService();
        }

    }
}
