package net.ot24.et.ui.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Knows the live activities of the app, fed by the activity bases: created activities are added,
 * destroyed ones removed, and the one between onResume and onPause is the visible one.
 */
public class ActivityTracker {
    private static ActivityTracker instance;

    private final List<Activity> activities = new ArrayList<Activity>();
    private Activity visible;

    private ActivityTracker() {
    }

    public static synchronized ActivityTracker getInstance() {
        if (instance == null) {
            instance = new ActivityTracker();
        }
        return instance;
    }

    synchronized void onCreated(Activity activity) {
        activities.add(activity);
    }

    synchronized void onResumed(Activity activity) {
        visible = activity;
    }

    synchronized void onPaused(Activity activity) {
        if (visible == activity) {
            visible = null;
        }
    }

    synchronized void onDestroyed(Activity activity) {
        activities.remove(activity);
        onPaused(activity);
    }

    /** The newest live instance of the class, or null. */
    @SuppressWarnings("unchecked")
    public synchronized <T extends Activity> T getActivity(Class<T> cls) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).getClass() == cls) {
                return (T) activities.get(i);
            }
        }
        return null;
    }

    /** The newest live activity whose class has this name, or null. */
    public synchronized Activity find(String className) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).getClass().getName().equals(className)) {
                return activities.get(i);
            }
        }
        return null;
    }

    /** True while the activity is created and not yet destroyed. */
    public synchronized boolean isActive(Activity activity) {
        return activity != null && activities.contains(activity) && !activity.isFinishing();
    }

    /** True while the activity is in front (resumed and not paused). */
    public synchronized boolean isActivityVisible(Activity activity) {
        return activity != null && activity == visible;
    }
}
