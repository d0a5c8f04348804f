/*
 * Records debug text per channel. Every entry goes to the persistent FileLogger store, and only in
 * debug mode is it also timestamped, kept in bounded in-memory lists, written to a per-channel
 * file and passed to the listener. The debug flag is computed once and cached in a static field
 * shared with logTraffic. All state is static and process-wide.
 */
package net.ot24.et.log;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.ot24.et.App;
import net.ot24.et.EtApplication;
import net.ot24.et.utils.DeviceInfo;
import net.ot24.et.utils.FileUtil;
import net.ot24.et.utils.ResourceUtils;

public class AppLogger {
    /**
     * log maps a channel to FileLogger.LogType by ordinal, so these names must keep the positions
     * of the first six LogType values.
     */
    public enum LogChannel {
        Http, Push, Sip, Flow, BSK, Call
    }

    /**
     * Combined history of all channels, capped at 1000 entries; logsByChannel holds one list per
     * channel, indexed by ordinal and capped at 500.
     */
    static List<String> logs = new ArrayList<String>();
    static List<String>[] logsByChannel = new List[LogChannel.values().length];

    static {
        // Fill every slot so logsByChannel[channel.ordinal()] is never null.
        for (int i = 0; i < LogChannel.values().length; i++) {
            logsByChannel[i] = new ArrayList<String>();
        }
    }

    /**
     * Null until the first log or logTraffic call, then fixed for the rest of the process.
     */
    static Boolean debugEnabled;

    public interface LogListener {
        void onLog(LogChannel channel, String log);
    }

    static LogListener listener = null;

    public static void setListener(LogListener l) {
        listener = l;
    }

    public static void log(LogChannel channel, String log) {
        // The persistent record is queued for every call, whether or not debug mode is on.
        App.errorReporter.logAsync(FileLogger.LogType.values()[channel.ordinal()], log);
        // Debug mode holds only when App.getPlatform() equals "26"; the comparison runs once.
        if (debugEnabled == null) debugEnabled = App.getPlatform().equals("26");
        if (debugEnabled) {
            SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String logtext = s.format(new Date()) + "\n" + log;
            logsByChannel[channel.ordinal()].add(logtext);

            if (isSdCardMounted()) {
                writeLogFile(channel.name(), logtext + "\n\n");
            } else {
                writeInternalFile(channel.name(), logtext + "\n\n");
            }

            logs.add(logtext);
            // Each call adds one entry per list, so dropping at most one oldest entry keeps the
            // caps; for example, the 501st Http entry pushes out the first one.
            for (List<String> x : logsByChannel) trimList(x, 500);
            trimList(logs, 1000);

            // The listener runs on the thread that called log.
            if (listener != null) listener.onLog(channel, logtext);
        }
    }

    /**
     * Target is a directory named by a dot plus the package name, under external storage, with one
     * file per channel. Falls back to DeviceInfo's context when EtApplication has none. Errors are
     * only printed.
     */
    private static void writeLogFile(String filename, String logtext) {
        File root = Environment.getExternalStorageDirectory();
        // 获取根目录
        Context appContext = EtApplication.getContext();
        String hidePostfix = ".";
        if (null == appContext) {
            appContext = DeviceInfo.getAppContext();
        }
        hidePostfix += appContext.getPackageName();
        File file = new File(root.getAbsoluteFile() + File.separator + hidePostfix + File.separator + filename);

        try {
            FileUtil.writeString(file, true, logtext);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null channel returns the combined history. Entries are joined oldest first, each followed
     * by a blank line.
     */
    public static String getLogs(LogChannel channel) {
        StringBuffer buffer = new StringBuffer();
        for (String log : (channel == null ? logs : logsByChannel[channel.ordinal()])) {
            buffer.append(log).append("\n\n");
        }
        return buffer.toString();
    }

    /**
     * Clearing one channel leaves its entries in the combined history.
     */
    public static void clearLogs(LogChannel channel) {
        if (channel == null) {
            logs.clear();
            for (List<String> x : logsByChannel) x.clear();
        } else {
            logsByChannel[channel.ordinal()].clear();
        }
    }

    /**
     * Only in debug mode, logs this app's received and sent byte totals on the Flow channel; below
     * Froyo both stay 0. Kilobytes use integer division, so 5000 bytes shows as (4K).
     */
    @TargetApi(8)
    public static void logTraffic(Context context) {
        if (AppLogger.debugEnabled == null) AppLogger.debugEnabled = App.getPlatform().equals("26");
        if (AppLogger.debugEnabled) {
            int uid = getUid(context);
            long receive = 0,
                    send = 0;

            if (net.ot24.et.utils.DeviceInfo.SdkVersion.getSdkInt() >= Build.VERSION_CODES.FROYO) {
                receive = TrafficStats.getUidRxBytes(uid);
                send = TrafficStats.getUidTxBytes(uid);
            }

            String text = "Uid : " + uid + "\n"
                    + DeviceInfo.getAppContext().getString(ResourceUtils.getStringId("logdebug_yes")) + receive
                    + "b   (" + (receive / 1024) + "K)" + "\n"
                    + DeviceInfo.getAppContext().getString(ResourceUtils.getStringId("logdebug_send")) + send
                    + "b   (" + (send / 1024) + "K)" + "\n";
            AppLogger.log(AppLogger.LogChannel.Flow, text);
        }
    }

    /**
     * Returns 0 when the app's own package cannot be looked up.
     */
    public static int getUid(Context context) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo ai;
        try {
            ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            ai = null;
        }

        return ai != null ? ai.uid : 0;
    }

    /**
     * Removes only one oldest entry, so it bounds a list only when called after each single
     * addition.
     */
    private static void trimList(List<String> list, int maxCount) {
        if (list.size() > maxCount) list.remove(0);
    }

    /**
     * 判断SDCard是否存在 [当没有外挂SD卡时，内置ROM也被识别为存在sd卡]
     */
    public static boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Used when external storage is not mounted: writes into the app's private files area under
     * the channel name, and the stream is closed in every case.
     */
    private static void writeInternalFile(String filename, String logtext) {
        OutputStream os = null;
        try {
            os = DeviceInfo.getAppContext().openFileOutput(filename, Context.MODE_PRIVATE);
            os.write(logtext.getBytes(Charset.defaultCharset()));
            os.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
