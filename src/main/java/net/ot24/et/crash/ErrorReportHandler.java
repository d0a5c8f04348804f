package net.ot24.et.crash;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Date;

import net.ot24.et.App;
import net.ot24.et.core.BaseExceptionHandler;
import net.ot24.et.core.AnalyticsEvent;
import net.ot24.et.log.FileLogger;
import net.ot24.et.utils.AppLog;
import net.ot24.et.utils.DateUtil;
import net.ot24.et.utils.FileUtil;

public class ErrorReportHandler extends BaseExceptionHandler {


    @Override
    protected boolean handleException(Context context, Throwable ex) {
        try {
            File file = new File(Environment.getExternalStorageDirectory(), "." + context.getPackageName() + "/UncaughtException.log");
            FileUtil.writeFile(file, true, //每次都记录崩溃日期
                    DateUtil.formatDate("yyyy-MM-dd HH:mm:ss", new Date())
                            + "\nVER:1.7.28"
                            + "\nCHANNEL:26"
                            + "\nBaseUrl:" + App.appUtils.getBaseUrl()
                            + "\n" + ex.toString() + ":" + ex.getMessage()
                            + "\n" + AppLog.stackTraceToString(ex.getStackTrace()) + "\n\n");
            String crashLog = AppLog.stackTraceToString(ex.getStackTrace());
            String title = ex.toString() + ":" + ex.getMessage();
            String content = title + "\n" + crashLog;
            App.errorReporter.report(FileLogger.LogType.Err, content, false);
            // 统计系统异常
            App.logConfig.record(AnalyticsEvent.EventType.systemOverException,ex);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


}
