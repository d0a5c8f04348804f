/*
 * Shows queued dialogs one at a time, oldest first. startTask adds an entry keyed by a sequence
 * number or by the dialog's description, then posts a ShowNextTask. showNext shows the head entry
 * only while nothing else is showing. The entry stays queued while its dialog is up. It is removed
 * when DismissListener sees the dismissal, when show throws, or when its activity is not visible.
 * Each of these clears showing and posts another showNext.
 */
package net.ot24.et.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.view.Gravity;
import android.view.Window;

import java.util.LinkedHashMap;
import java.util.Map;

import net.ot24.et.App;
import net.ot24.et.config.TaskRunner;
import net.ot24.et.log.AppLogger;
import net.ot24.et.utils.AppLog;

public class DialogQueue extends TaskRunner {
    /**
     * Insertion-ordered, so the first entry is the oldest one still queued. The entry of the
     * dialog on screen stays at the head until it is removed.
     */
    LinkedHashMap<String, DialogEntry> pendingDialogs = new LinkedHashMap<String, DialogEntry>();
    /**
     * Bound to the looper of the thread that first calls getInstance, so every posted showNext
     * runs there.
     */
    Handler handler = new Handler();

    /**
     * True from the moment a dialog is taken for showing until it is dismissed or abandoned. While
     * true, showNext does nothing.
     */
    boolean showing = false;
    private static DialogQueue instance; //单例模式
    private volatile int sequence;

    class DialogEntry {
        int requestId;
        TaskItem dialog;

        public DialogEntry(int requestId, TaskItem dialog) {
            this.requestId = requestId;
            this.dialog = dialog;
        }
    }

    private DialogQueue() {
    }

    /**
     * Creates the single queue lazily on the first call.
     */
    public static DialogQueue getInstance() {
        if (instance == null) {
            instance = new DialogQueue();
        }
        return instance;
    }

    @Override
    public void startTask(int requestId, TaskItem item, boolean keepDuplicates) {
        DialogEntry entry = new DialogEntry(requestId, item);
        if (keepDuplicates) {
            // Keys "0", "1", ... differ on every call, so each such request gets its own slot.
            String desc = "" + sequence++;
            pendingDialogs.put(desc, entry);
        } else {
            String desc = item.describe();
            AppLog.log(desc);
            // A request whose description is already queued or showing is dropped, and the earlier
            // entry keeps its place.
            DialogEntry previous = pendingDialogs.get(desc);
            if (previous == null) {
                pendingDialogs.put(desc, entry);
            }
        }
        // Posted rather than called, so the show happens on the handler's thread after the caller
        // returns.
        handler.post(new ShowNextTask(this));
    }

    final void showNext() {
        if (!showing && pendingDialogs.size() > 0) {
            Map.Entry<String, DialogEntry> entry = pendingDialogs.entrySet().iterator().next();
            TaskItem dialog = entry.getValue().dialog;
            final String desc = entry.getKey();

            // The key lets the dismiss listener remove exactly this entry.
            dialog.setOnDismissListener(new DismissListener(this, desc));

            showing = true;
            Window window = dialog.getWindow();
            window.setWindowAnimations(android.R.style.Animation_Dialog);
            window.setGravity(Gravity.CENTER);

            boolean showed = true;

            // context为Activity或者其他Context
            // 确保Activity显示的时候才显示。
            // A dialog wraps the context it was built with in a theme wrapper, so the activity is
            // looked up beneath it.
            Context owner = dialog.getContext();
            // Unwraps context wrappers until an Activity is found. A context with no Activity
            // beneath it leaves showed true.
            while (!(owner instanceof Activity) && owner instanceof ContextWrapper) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (owner instanceof Activity) {
                Activity activity = (Activity) owner;
                // When baseManager reports the activity as not visible, the dialog is discarded
                // rather than kept for later.
                if (!App.baseManager.isActivityVisible(activity)) {
                    showed = false;
                }
            }

            if (showed) {
                try {
                    dialog.show();
                } catch (Exception ex) {
                    String msg = ex.toString() + ":" + ex.getMessage() + "\n" + AppLog.stackTraceToString(ex.getStackTrace());
                    AppLogger.log(AppLogger.LogChannel.Call, msg);

                    // The failing dialog is dropped, so the retry moves on to the next entry
                    // instead of failing on the same one.
                    pendingDialogs.remove(desc);
                    showing = false;
                    handler.post(new RetryShowTask(this));
                }
            } else {
                pendingDialogs.remove(desc);
                showing = false;
                handler.post(new SkipShowTask(this));
            }

            AppLog.log(entry.getKey());
        }
    }


}
