/*
 * Writes a crash record for an uncaught throwable to a hidden log file on external storage, then
 * hands the same stack text to the app's error reporter and to the analytics exception logger. Any
 * exception raised while recording is caught and printed, so reporting never throws, and the
 * method returns false in every case.
 */
package net.ot24.et.crash;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Date;

import net.ot24.et.App;
import net.ot24.et.config.BaseExceptionHandler;
import net.ot24.et.config.AnalyticsEvent;
import net.ot24.et.log.FileLogger;
import net.ot24.et.utils.AppLog;
import net.ot24.et.utils.DateUtil;
import net.ot24.et.utils.FileUtil;

public class ErrorReportHandler extends BaseExceptionHandler {


    @Override
    protected boolean handleException(Context context, Throwable ex) {
        try {
            // The folder name is the package name with a leading dot, e.g. package "a.b" gives
            // ".a.b/UncaughtException.log" under the external storage root.
            File file = new File(Environment.getExternalStorageDirectory(), "." + context.getPackageName() + "/UncaughtException.log");
            // The true flag appends, so each crash adds one block: timestamp, version, channel,
            // server URL, throwable text, then the stack and a blank line.
            FileUtil.writeString(file, true, //每次都记录崩溃日期
                    DateUtil.formatDate("yyyy-MM-dd HH:mm:ss", new Date())
                            + "\nVER:1.7.28"
                            + "\nCHANNEL:26"
                            + "\nBaseUrl:" + App.AppUtils.getServerUrl()
                            + "\n" + ex.toString() + ":" + ex.getMessage()
                            + "\n" + AppLog.stackTraceToString(ex.getStackTrace()) + "\n\n");
            // The stack text is built a second time here for the reporter, which receives the
            // message and stack but no timestamp or header.
            String crashLog = AppLog.stackTraceToString(ex.getStackTrace());
            String title = ex.toString() + ":" + ex.getMessage();
            String content = title + "\n" + crashLog;
            App.errorReporter.log(FileLogger.LogType.Err, content, false);
            // 统计系统异常
            App.logConfig.logException(AnalyticsEvent.LogEvent.systemOverException,ex);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


}
