/*
 * Sends one HTTP POST to a given URL carrying form parameters and, when any files are given,
 * byte-array attachments. With a non-empty file list the body is multipart: one part per
 * parameter, one part per file with non-empty data, then the closing boundary. Without files the
 * parameters are written as a flat ";name=value" run and no multipart header is set. FormFile
 * holds each attachment, and UploadException carries any status other than 200 back to the caller.
 */
package net.ot24.et.http;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import net.ot24.et.utils.AppLog;

public class FileUploader {


    /**
     * A null or empty mFiles selects the flat parameter form, and a null mParams writes no
     * parameter text. IOException from connecting or writing propagates, while a non-200 status
     * surfaces as the unchecked UploadException.
     */
    public static void uploadFiles(URL url, List<FormFile> mFiles, Map<String, String> mParams) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(10000); //设置超时的时间
        conn.setRequestMethod("POST"); //设置请求的方式

        //设置发送的数据的方式
        conn.setDoOutput(true);
        //设置是否需要使用缓存
        conn.setUseCaches(false);
        AppLog.debug("mFiles.size():" + (mFiles == null ? 0 : mFiles.size()));
        if (mFiles != null && mFiles.size() > 0) {
            // The same fixed boundary text is repeated literally in every delimiter below, so
            // changing it means changing each occurrence.
            conn.setRequestProperty("Content-type", "multipart/form-data;boundary=" + "ot24fileupload201314");
        }
        conn.connect();
        BufferedOutputStream bout = new BufferedOutputStream(conn.getOutputStream());
        StringBuilder buffer = new StringBuilder();
        //把普通类型的参数封装好以后向服务器发送
        if (mParams != null) {
            if (mFiles != null && mFiles.size() > 0) {
                //传递参数名,和参数值
                for (String name : mParams.keySet()) {
                    // Each parameter part is a boundary line, a disposition header, a blank line,
                    // the value and a closing CRLF.
                    buffer.append("--" + "ot24fileupload201314" + "\r\n");
                    buffer.append("Content-Disposition:form-data;name=\"").append(name).append("\"\r\n\r\n");
                    buffer.append(mParams.get(name)).append("\r\n");
                }
            } else {
                for (String name : mParams.keySet()) {
                    // Example: params {a=1, b=2} produce ";a=1;b=2", with a leading semicolon and
                    // no escaping.
                    buffer.append(";").append(name).append("=").append(mParams.get(name));
                }
            }
        }
        // All parameter text is built first and written once, before any file part, using the
        // platform default charset.
        bout.write(buffer.toString().getBytes());
        //把文件封装后向服务器发送

        if (mFiles != null && mFiles.size() > 0) {
            for (int i = 0; i < mFiles.size(); i++) {
                // Files whose data is null or zero-length are skipped with only an error log, so
                // the request still goes out without them.
                FormFile file = mFiles.get(i);
                //把文件封装好以后向服务器发送
                if (file.getData() != null && file.getData().length != 0) {
                    AppLog.debug("start upload file.");
                    byte[] start = ("--" + "ot24fileupload201314" + "\r\n").getBytes();
                    bout.write(start);

                    StringBuilder fileBuffer = new StringBuilder();

                    // Every file part is declared as application/zip, whatever its file name.
                    fileBuffer.append("Content-Disposition:form-data;")
                            .append("name=\"").append(file.getName()).append("\";")
                            .append("filename=\"").append(file.getFileName()).append("\"\r\n")
                            .append("Content-Type: application/zip").append("\r\n\r\n");
                    AppLog.debug(fileBuffer.toString());
                    bout.write(fileBuffer.toString().getBytes());
                    bout.write(file.getData(), 0, file.getData().length);
                    bout.write("\r\n\r\n".getBytes());
                } else {
                    AppLog.error("cant find post file.");
                }
            }
        }
        //定义最后数据分割结束标识
        if (mFiles != null && mFiles.size() > 0) {
            byte[] end_data = ("--" + "ot24fileupload201314" + "--" + "\r\n").getBytes();
            bout.write(end_data);
        }
        bout.flush();
        bout.close();
        // getResponseCode waits for the server's reply after the body stream has been flushed and
        // closed.
        int code = conn.getResponseCode();
        AppLog.debug("code：" + code);
        if (code != 200) {
            throw new UploadException(code);
        }
        AppLog.debug("end");
    }


    /**
     * 传递文件的时候使用的文件类
     */
    public static class FormFile {
        /**
         * 表单字段名
         */
        String name;
        /**
         * 文件名
         */
        String fileName;

        /**
         * 文件内容
         */
        byte[] data;


        public FormFile() {
        }

        public FormFile(String name, String fileName, byte[] data) {
            this.name = name;
            this.fileName = fileName;
            this.data = data;
        }

        public String getName() {
            return name;
        }

        public String getFileName() {
            return fileName;
        }

        public byte[] getData() {
            return data;
        }


    }

    /**
     * Unchecked, so callers need not declare it; getCode returns the HTTP status that made the
     * upload fail.
     */
    public static class UploadException extends RuntimeException {
        int code;

        public int getCode() {
            return code;
        }

        public UploadException(int code) {
            super();
            this.code = code;
        }
    }

}
