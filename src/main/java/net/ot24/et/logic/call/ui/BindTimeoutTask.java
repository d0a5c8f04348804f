/*
 * Closes the owning call screen if no service binder is set by the time it runs; the activity
 * posts it three seconds after binding starts.
 */
package net.ot24.et.logic.call.ui;

import net.ot24.et.log.AppLogger;
import net.ot24.et.utils.AppLog;

class BindTimeoutTask implements Runnable {
    final CallLogicActivity activity;

    BindTimeoutTask(CallLogicActivity owner) {
        activity = owner;
    }

    public void run() {
        if (activity.service == null) {
            AppLog.debug("finish()");
            AppLogger.log(AppLogger.LogChannel.Call, "3秒未成功绑定服务：finish()");
            activity.finish();
        }
    }
}
