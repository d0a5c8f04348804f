/*
 * Persists typed log entries in a local database and uploads the recent ones to a log server. log
 * builds a LogWriteTask and runs it either inline or on a single background thread; that task also
 * purges old rows, at most once a day, using lastCleanTime. uploadLogs builds a file name from app
 * and device details and starts one UploadThread. That thread sends the rows, deletes the sent
 * ones and reports on the main thread through the listener field. uploadThread stays non-null
 * while an upload runs.
 */
package net.ot24.et.log;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.ot24.et.EtApplication;
import net.ot24.et.db.DB;
import net.ot24.et.db.EtSetting;
import net.ot24.et.entity.FileLogEntity;
import net.ot24.et.utils.DateUtil;
import net.ot24.et.utils.DeviceInfo;
import net.ot24.et.utils.ExceptionLogger;

public class FileLogger {
    /**
     * The first six values match AppLogger.LogChannel by ordinal; AppInfo and Err have no channel
     * counterpart.
     */
    public enum LogType {
        Http, Push, Sip, Flow, BSK, Call, AppInfo, Err
    }

    private ProgressDialog progressDialog;

    public interface UploadListener {
        void onSuccess();   //success

        void onFailure();//fail

        void onInvalidLogDeleted();//log rejected by the server, so the log has been deleted
    }

    /** Manifest meta-data key of the address the logs are uploaded to. */
    public static final String UPLOAD_URL_KEY = "LOG_UPLOAD_URL";

    private static FileLogger instance;

    private FileLogger() {
    }

    /**
     * Lazily creates the single instance on first call, without locking.
     */
    public static FileLogger getInstance() {
        return instance == null ? (instance = new FileLogger()) : instance;
    }

    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Shared by LogWriteTask and UploadThread through their owner reference.
     */
    DB db = DB.getInstance(EtApplication.getContext(), "EtFileLog", 2, null);
    long lastCleanTime = 0;        //last exp log delete time

    //del log before  3days
    public void deleteExpiredLogs() {
        // The threshold is now minus three days in milliseconds; rows with an older saveTime are
        // removed.
        Date offsetDate = DateUtil.getDateAfter(0, 0, -3, 0, 0, 0);
        db.deleteByWhere(FileLogEntity.class, "saveTime < " + offsetDate.getTime());
    }

    //write log to db
    public void log(LogType type, String text, boolean async) {
        Date now = new Date();
        LogWriteTask logTask = new LogWriteTask(this, now, type, text);
        // The executor has one thread, so async writes are saved in submission order; sync writes
        // run on the caller's thread.
        if (async) executor.execute(logTask);
        else logTask.run();
    }

    public void logAsync(LogType type, String text) {
        log(type, text, true);
    }

    UploadListener listener;
    volatile Thread uploadThread = null;
    Handler mainHandler = new Handler(Looper.getMainLooper());

    String uploadMessage = "upload log...";

    public void startUpload(Context context, UploadListener listener, boolean showProgressBar) {
        uploadLogs(context, listener, showProgressBar, 3, false);
    }

    public void uploadLogs(final Context context, final UploadListener listener, boolean showProgressBar, final int days, boolean wifiOnly) {
        // When wifiOnly is set and the device is not on Wi-Fi, it returns before touching the
        // listener or the dialog.
        if (wifiOnly && net.ot24.et.utils.DeviceInfo.NetType.NET_WIFI != net.ot24.et.utils.DeviceInfo.getNetType())
            return;
        // The listener is replaced before the busy check, so a call made during an upload
        // redirects that upload's callbacks to the new listener.
        this.listener = listener;
        // UploadThread resets this field to null when it finishes.
        if (uploadThread != null) return;//already uploading
        if (showProgressBar) showProgressDialog(context);

        String packageName = context.getPackageName();
        String customName = "";
        try {
            PackageManager pm = context.getPackageManager();
            // On any exception the label stays empty.
            customName = pm.getApplicationLabel(pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA)).toString();
        } catch (Exception e) {
        }
        String ver_name = "1.7.28";
        String platform = "26";
        String uid = EtSetting.getUid();
        String loginNum = EtSetting.getLoginNum();
        String model = Build.MODEL;
        String deviceUuid = DeviceInfo.getDeviceUuid(context);
        SimpleDateFormat sd = new SimpleDateFormat("yyyyMMddHHmmss");
        String date = sd.format(new Date());
        String filename = packageName + "_" +
                customName + "_" +
                ver_name + "_" +
                platform + "_" +
                uid + "_" +
                loginNum + "_" +
                model + "_" +
                deviceUuid + "_" +
                date;
        // Strips spaces, quotes and the listed punctuation from the joined name; a model of "Pixel
        // 5" becomes "Pixel5".
        filename = filename.replaceAll("[ ?@#$&()/|:*;‘’“”\"\"''<>\\\\]", "");
        //线程上传
        uploadThread = new UploadThread(this, days, filename);
        uploadThread.start();
    }

    private void showProgressDialog(Context context) {
        // Any earlier dialog is dismissed first, so only one is tracked.
        dismissProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(uploadMessage);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * Exceptions from dismiss are logged, and the field is cleared either way, so a repeat call
     * does nothing.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                ExceptionLogger.log(e);
            } finally {
                progressDialog = null;
            }
        }
    }

    ExecutorService executor = Executors.newSingleThreadExecutor();

}
