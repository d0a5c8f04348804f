/*
 * Sends the stored logs from the last given number of days as one gzip-compressed form upload. On
 * success or a 400 response, it deletes every row whose id is at most the last id sent; other
 * failures keep the rows. The outcome is posted to the main thread through one of the Upload*Task
 * runnables. At the end the thread clears owner.uploadThread and dismisses the dialog.
 */
package net.ot24.et.log;

import java.net.URL;
import java.util.Date;
import java.util.List;

import com.ot24.t2flib.d.MetaDataReader;

import net.ot24.et.entity.FileLogEntity;
import net.ot24.et.http.FileUploader;
import net.ot24.et.http.GzipUtils;
import net.ot24.et.utils.CollectionUtil;
import net.ot24.et.utils.DateUtil;
import net.ot24.et.utils.DeviceInfo;

class UploadThread extends Thread {
    final FileLogger owner;
    final int days;
    final String filename;

    UploadThread(FileLogger owner, int days, String filename) {
        this.owner = owner;
        this.days = days;
        this.filename = filename;
    }

    @Override
    public void run() {
        // Stays 0 when no rows are found.
        long lastId = 0;
        try {
            //以天为单位
            Date offsetDate = DateUtil.getDateAfter(0, 0, -this.days, 0, 0, 0);
            List<FileLogEntity> list = owner.db.findAllByWhere(FileLogEntity.class, "saveTime > " + offsetDate.getTime(), "id");
            // With no rows, nothing is sent and no callback is posted, but the thread still resets
            // at the end.
            if (null != list && list.size() != 0) {
                // The query orders by id, so this is the last row read; rows saved after the query
                // get higher ids and survive the delete.
                lastId = list.get(list.size() - 1).getId();
                StringBuffer stringBuffer = new StringBuffer();
                for (FileLogEntity entity : list) {
                    String log = entity.getLog();
                    stringBuffer.append(log);
                }
                // The manifest meta-data LOG_UPLOAD_URL names the log server; the built-in address is the fallback.
                String address = MetaDataReader.getMetaData(DeviceInfo.getAppContext(), FileLogger.UPLOAD_URL_KEY);
                java.net.URL url = new URL(address != null ? address : "http://log.client.example:4234/debug/log/upload");
                byte[] gdata = GzipUtils.gzipCompress(stringBuffer.toString());
                FileUploader.FormFile formFile = new FileUploader.FormFile("log", filename, gdata);
                FileUploader.uploadFiles(url, CollectionUtil.<FileUploader.FormFile>listOf(formFile), null);
                //上传成功
                owner.db.deleteByWhere(FileLogEntity.class, "id <= " + lastId);
                if (owner.listener != null) owner.mainHandler.post(new UploadSuccessTask(this));

            }
        } catch (FileUploader.UploadException e) {
            //上传失败  code = 400
            if (e.getCode() == 400) {
                // A 400 response drops the same rows as a success; any other code keeps them for a
                // later attempt.
                owner.db.deleteByWhere(FileLogEntity.class, "id <= " + lastId);
                if (owner.listener != null) owner.mainHandler.post(new UploadRejectedTask(this));
            } else {
                //上传错误
                if (owner.listener != null) owner.mainHandler.post(new UploadFailTask(this));
            }
        } catch (Exception e) {
            //其他错误
            e.printStackTrace();
            // This handler also covers a malformed address and compression errors.
            if (owner.listener != null) owner.mainHandler.post(new UploadErrorTask(this));

        }
        // Runs after every handler above, which lets the next uploadLogs call start a new thread.
        owner.uploadThread = null;
        owner.dismissProgressDialog();
    }
}
