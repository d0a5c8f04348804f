package net.ot24.et;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.ot24.t2flib.d.MetaDataReader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ot24.et.call.CallStarter;
import net.ot24.et.config.AnalyticsEvent;
import net.ot24.et.config.CallConfig;
import net.ot24.et.config.ChatService;
import net.ot24.et.config.ContentAction;
import net.ot24.et.config.Database;
import net.ot24.et.config.TaskRunner;
import net.ot24.et.log.FileLogger;
import net.ot24.et.ui.base.ActivityTracker;
import net.ot24.et.ui.dialog.DialogQueue;
import net.ot24.et.utils.DeviceInfo;

/**
 * The objects the framework shares: the host application fills them at start (init and the
 * setters), the rest of the code reads them.
 */
public class App {

    /** Meta-data key of the manifest that holds the API server as host:port. */
    public static final String SERVER_ADDRESS_KEY = "SERVER_ADDRESS";

    static final String CHANNEL = "26";

    /** Analytics tracker (setTracker). */
    public static AnalyticsEvent logConfig;
    /** File logger. */
    public static FileLogger errorReporter;
    /** ORM database (setDatabase). */
    public static Database db;
    /** Contacts (setHelper). */
    public static ChatService contactService;
    /** Host callbacks (setCallback). */
    public static ContentAction hostCallbacks;
    /** Dialog queue. */
    public static TaskRunner dialogProvider;
    /** Dialer. */
    public static CallConfig callManager;
    /** Activity tracker. */
    public static ActivityTracker baseManager;
    /** Values kept for the length of the process. */
    public static Map<String, Object> params;

    static Map<Class, Object> activityExtras = new HashMap<Class, Object>();

    /** Creates the objects no setter fills; EtApplication.onCreate has set up the context and logger. */
    public static void init(Context context) {
        dialogProvider = DialogQueue.getInstance();
        callManager = CallStarter.getInstance(context);
        baseManager = ActivityTracker.getInstance();
        params = new HashMap<String, Object>();
    }

    public static void setCallback(ContentAction callback) {
        hostCallbacks = callback;
    }

    public static void setDatabase(Database database) {
        db = database;
    }

    public static void setHelper(ChatService helper) {
        contactService = helper;
    }

    public static void setTracker(AnalyticsEvent tracker) {
        logConfig = tracker;
    }

    /** Library activity class to the class the host application opens in its place. */
    public static void registerActivityExtras(Map<Class, Object> extras) {
        activityExtras.putAll(extras);
    }

    /** The class registered in place of cls, or cls itself. */
    public static Class getActivityClass(Class cls) {
        Object mapped = activityExtras.get(cls);
        return mapped instanceof Class ? (Class) mapped : cls;
    }

    public static String getPlatform() {
        return CHANNEL;
    }

    public static String getChannel() {
        return CHANNEL;
    }

    public static class AppUtils {

        static String serverUrl;

        /** host:port of the API server, from the manifest meta-data SERVER_ADDRESS. */
        public static String getServerUrl() {
            if (serverUrl == null) {
                serverUrl = MetaDataReader.getMetaData(DeviceInfo.getAppContext(), SERVER_ADDRESS_KEY);
            }
            return serverUrl;
        }

        public static String getOs() {
            return DeviceInfo.getOsName();
        }

        public static Class getMainActivityClass() {
            return hostCallbacks.getActivityClass();
        }

        public static Class getCallServiceClass() {
            return hostCallbacks.getServiceClass();
        }

        public static void openAccountPage() {
            hostCallbacks.open();
        }

        public static void handleAudioException() {
            hostCallbacks.show();
        }

        public static Intent getMissCallIntent(Context context) {
            return hostCallbacks.createIntent(context);
        }

        public static Intent getCallingIntent() {
            return hostCallbacks.getNotifyIntent();
        }

        public static void notifyNewMessage(String message, boolean notify) {
            hostCallbacks.setFlag(message, notify);
        }

        public static void cacheUrl(String url) {
            hostCallbacks.setTag(url);
        }

        /** Class name of the top activity when this app's task is in front, else null. */
        public static String getTopActivityName() {
            Context context = DeviceInfo.getAppContext();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
                return null;
            }
            ActivityManager.RunningTaskInfo task = tasks.get(0);
            if (task.baseActivity.getPackageName().equals(context.getPackageName())) {
                return task.topActivity.getClassName();
            }
            return null;
        }
    }
}
