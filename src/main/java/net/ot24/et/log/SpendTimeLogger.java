/*
 * Singleton AnalyticsEvent that turns each timing event into a plain AppLog entry holding the
 * event name, the elapsed milliseconds and the data. flush and onActivityCreated do nothing.
 */
package net.ot24.et.log;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import net.ot24.et.config.AnalyticsEvent;
import net.ot24.et.utils.AppLog;

public class SpendTimeLogger extends AnalyticsEvent {
    private static SpendTimeLogger instance;

    public static SpendTimeLogger getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context is used; later contexts are ignored.
            instance = new SpendTimeLogger(context);
        }
        return instance;
    }

    private SpendTimeLogger(Context context) {
        super(context);
    }

    @Override
    public void writeLog(AnalyticsEvent.LogEvent type, String data, long timeInMillis) {
        AppLog.log(type.name() + "\nspendTime:" + timeInMillis + "\n" + data);
    }

    @Override
    public void flush() {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

}
