/*
 * Appends a crash record for an uncaught throwable to a hidden log file on external storage,
 * without the server URL, error reporter or analytics steps of the other handler. Failures while
 * writing are caught and printed, and the method then returns true.
 */
package net.ot24.et.crash;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Date;

import net.ot24.et.config.BaseExceptionHandler;
import net.ot24.et.utils.AppLog;
import net.ot24.et.utils.DateUtil;
import net.ot24.et.utils.DeviceInfo;
import net.ot24.et.utils.FileUtil;

public class LogFileExceptionHandler extends BaseExceptionHandler {
    @Override
    protected boolean handleException(Context context, Throwable ex) {
        try {
            // DeviceInfo is given the context before anything else, even if the later file write
            // fails.
            DeviceInfo.setAppContext(context);
            String packageName = context.getPackageName();
            // Cuts the name at its last colon, if it has one: "a.b:svc" has its colon at index 3,
            // so it becomes "a.b". A name without a colon is kept whole, so the folder is ".a.b"
            // either way.
            int end = packageName.lastIndexOf(":") == -1 ? packageName.length() : packageName.lastIndexOf(":");
            packageName = packageName.substring(0, end);
            File file = new File(Environment.getExternalStorageDirectory(), "." + packageName + "/UncaughtException.log");
            FileUtil.writeString(file, true, //每次都记录崩溃日期
                    DateUtil.formatDate("yyyy-MM-dd HH:mm:ss", new Date())
                            + "\nVER:1.7.28"
                            + "\nCHANNEL:26"
                            + "\n" + ex.toString() + ":" + ex.getMessage()
                            + "\n" + AppLog.stackTraceToString(ex.getStackTrace()) + "\n\n");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The two literals differ, so this branch is not taken and execution reaches the final
        // return true.
        if ("1000".equals("26")) {
            return false;
        }
        return true;
    }
}
