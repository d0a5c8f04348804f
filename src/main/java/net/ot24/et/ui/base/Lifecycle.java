package net.ot24.et.ui.base;

import android.app.Activity;

import net.ot24.et.App;
import net.ot24.et.config.AnalyticsEvent;

/**
 * What the activity bases report at each step of a screen's life: to the ActivityTracker and to
 * the analytics tracker.
 */
class Lifecycle {
    static void created(Activity activity) {
        ActivityTracker.getInstance().onCreated(activity);
    }

    static void resumed(Activity activity) {
        ActivityTracker.getInstance().onResumed(activity);
        App.logConfig.setup(activity, AnalyticsEvent.LifecycleEvent.onResume);
        App.logConfig.logMessage(AnalyticsEvent.LogEvent.onResume, activity.getClass().getName());
    }

    static void paused(Activity activity) {
        ActivityTracker.getInstance().onPaused(activity);
        App.logConfig.setup(activity, AnalyticsEvent.LifecycleEvent.onPause);
    }

    static void stopped(Activity activity) {
        App.logConfig.logMessage(AnalyticsEvent.LogEvent.onStop, activity.getClass().getName());
    }

    static void destroyed(Activity activity) {
        ActivityTracker.getInstance().onDestroyed(activity);
    }
}
