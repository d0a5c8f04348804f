package net.ot24.et.ui.base;

import android.app.Activity;

import net.ot24.et.App;
import net.ot24.et.config.AnalyticsEvent;

/**
 * Tells the analytics tracker (when the host application has set one) that a screen came to the
 * front, left it, or stopped.
 */
class Lifecycle {
    static void resumed(Activity activity) {
        if (App.logConfig != null) {
            App.logConfig.setup(activity, AnalyticsEvent.LifecycleEvent.onResume);
            App.logConfig.logMessage(AnalyticsEvent.LogEvent.onResume, activity.getClass().getName());
        }
    }

    static void paused(Activity activity) {
        if (App.logConfig != null) {
            App.logConfig.setup(activity, AnalyticsEvent.LifecycleEvent.onPause);
        }
    }

    static void stopped(Activity activity) {
        if (App.logConfig != null) {
            App.logConfig.logMessage(AnalyticsEvent.LogEvent.onStop, activity.getClass().getName());
        }
    }
}
