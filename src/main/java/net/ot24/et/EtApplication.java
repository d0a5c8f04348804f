package net.ot24.et;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import net.ot24.et.db.Settings;
import net.ot24.et.log.FileLogger;
import net.ot24.et.utils.DeviceInfo;

/**
 * Base application of every process of the app: keeps the application context and what the
 * loggers need before the main process runs App.init.
 */
public class EtApplication extends Application {

    static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        DeviceInfo.setAppContext(context);
        Settings.init(context);
        // AppLogger writes through App.errorReporter in every process.
        App.errorReporter = FileLogger.getInstance();
    }

    /**
     * Name of the process this context runs in, compared with the package name to find the main
     * process.
     */
    public static String getProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= 28) {
            String name = Application.getProcessName();
            if (name != null && name.length() > 0) {
                return name;
            }
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
