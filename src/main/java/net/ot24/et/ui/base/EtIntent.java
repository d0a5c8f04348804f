package net.ot24.et.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import net.ot24.et.App;

/**
 * An intent for an activity of the library: it opens the class the host application registered in
 * its place (App.registerActivityExtras), and starts a new task from a context that is no activity.
 */
public class EtIntent extends Intent {

    public EtIntent(Context context, Class<?> cls) {
        super(context, App.getActivityClass(cls));
        if (!(context instanceof Activity)) {
            addFlags(FLAG_ACTIVITY_NEW_TASK);
        }
    }

    /** Points an intent whose target is a library class at the class registered in its place. */
    static Intent redirect(Context context, Intent intent) {
        if (intent != null && intent.getComponent() != null
                && context.getPackageName().equals(intent.getComponent().getPackageName())) {
            try {
                Class<?> cls = Class.forName(intent.getComponent().getClassName());
                Class<?> target = App.getActivityClass(cls);
                if (target != cls) {
                    intent.setClass(context, target);
                }
            } catch (ClassNotFoundException e) {
                // not a class of this app: left as it is
            }
        }
        return intent;
    }
}
