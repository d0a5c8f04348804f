/*
 * Finds the most recently modified APK whose file name contains a given marker, looking only under
 * top-level storage folders whose names fit a fixed list of download-folder names. findLatestApk
 * gets the storage root from getSdCardRoot and filters first-level folders with isSearchDir. It
 * then walks each chosen folder recursively with searchDirectory, which passes every matching file
 * to recordLatestApk. The best match so far lives in two static fields shared by all calls, so the
 * result is the newest match seen across every call in the process, not just the current one.
 */
package com.ot24.t2flib.storage;

import android.content.Context;
import android.os.Environment;

import net.ot24.et.utils.AppLog;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

public class ApkSearcher {

    //需要遍历查找的目录名
    private static String baiduDir = "baidu";
    private static String flyflowDir = "flyflow";
    private static String downloadsLower = "downloads";
    private static String browser360Dir = "360Browser";
    private static String downloadLower = "download";
    private static String mxBrowserDir = "MxBrowser";
    private static String downloadsUpper = "Downloads";
    private static String qqBrowserDir = "QQBrowser";
    private static String ucDownloadsDir = "UCDownloads";
    private static String downloadUpper = "Download";
    private static String myDownloadsDir = "我的下载";
    private static String browserAppDir = "浏览器应用";
    
    /**
     * Lookup table for isSearchDir; only top-level folder names are checked against it, and deeper
     * folders are entered without filtering.
     */
    private static String[] searchDirs = {baiduDir, flyflowDir, downloadsLower, browser360Dir, downloadLower, qqBrowserDir, ucDownloadsDir, downloadUpper, mxBrowserDir, downloadsUpper, myDownloadsDir, browserAppDir};//需要遍历文件查找的目录
    /**
     * Set only by recordLatestApk and never reset here, so it keeps its value between calls and
     * stays null until some match is found.
     */
    private static String latestApkName = null;//存放最终匹配的APK名
    /**
     * Starts at zero, so any file with a positive modification time wins on the first match.
     */
    private static long latestApkModified = 0;//最新APK文件的修改时间

    /**
     * Returns only the file name of the newest match, not its path; context is unused. If the root
     * is missing or cannot be listed, the scan is skipped and the method returns whatever an
     * earlier call left, possibly null.
     */
    public static String findLatestApk(Context context, String marker) {
        File f = getSdCardRoot();

        if (f != null && f.exists()) {
            // Hidden entries and plain files at this level are skipped below.
            File[] files = f.listFiles();

            long st = System.currentTimeMillis();
            AppLog.log("wx file path time  == " + (System.currentTimeMillis() - st));
            AppLog.log("fileSearch path 根根root 路径 = " + f.getPath());
            if (files != null) {
                for (File file : files) {
                    String cpath = file.getName();
                    if (!file.isHidden() && file.isDirectory()) {
                        AppLog.log("首次目录判断 path fileSearch = " + cpath);
                        if (isSearchDir(cpath)) {
                            // The return value is dropped; the result is read from latestApkName
                            // after the loop.
                            searchDirectory(file.listFiles(), marker);
                        }
                    }
                }
            }
            AppLog.log("wx file path time 22  == " + (System.currentTimeMillis() - st) + "  file =");

        }
        return latestApkName;
    }

    /**
     * Reads /proc/mounts line by line and takes the mount under an sdcard path that holds
     * ".android_secure"; for example, the line "tmpfs /mnt/sdcard/.android_secure tmpfs ro 0 0"
     * yields /mnt/sdcard. If no line matches or anything throws, it falls back to the platform's
     * external storage directory.
     */
    public static File getSdCardRoot() {
        Runtime runTime = Runtime.getRuntime();
        try {
            Process exec = runTime.exec("cat /proc/mounts");
            BufferedInputStream in = new BufferedInputStream(exec.getInputStream());
            BufferedReader ret = new BufferedReader(new InputStreamReader(in));
            String line = null;
            while ((line = ret.readLine()) != null) {
                if (line.contains("sdcard") && line.contains(".android_secure")) {
                    String[] strs = line.split(" ");
                    // Needs at least five space-separated fields; the second field is the mount
                    // point.
                    if (strs != null && strs.length >= 5) {
                        String path = strs[1].replace("/.android_secure", "");
                        return new File(path);
                    }
                }
                //如果命令执行失败
                if (exec.waitFor() != 0 && exec.exitValue() == 1) {
                    AppLog.log("CommonUtil" + ":" + "getSDCardPath", new Object[]{"命令执行失败!"});
                }
            }

            ret.close();
            in.close();
        } catch (Exception e) {
            AppLog.log("CommonUtil" + ":" + "getSDCardPath", new Object[]{e.toString()});
            return Environment.getExternalStorageDirectory();
        }
        return Environment.getExternalStorageDirectory();
    }

    /**
     * Matches when the given name occurs inside some listed entry, so "Download" matches, and so
     * does a fragment such as "load" because it occurs within "download"; the comparison is
     * case-sensitive.
     */
    private static boolean isSearchDir(String path) {
        AppLog.log("path isSearchPath = " + path);
        boolean isSearchPath = false;
        for (int i = 0, j = searchDirs.length; i < j; i++) {
            String item = searchDirs[i];
            if (item.contains(path)) {
                isSearchPath = true;
                AppLog.log("isSearchPath 开始搜索路径 " + path);
                break;
            }
        }
        return isSearchPath;
    }

    /**
     * Recurses into every visible subfolder with no depth limit. Matches are recorded through
     * recordLatestApk's static fields, and the local return value reflects only matches in this
     * folder, not in its subfolders.
     */
    private static String searchDirectory(File[] files, String marker) {
        String latestApk = null;
        for (File f : files) {
            String path = f.getName();
            if (!f.isHidden()) {
                AppLog.log("path searchDownloadPackage = " + path);
                if (f.isDirectory()) {
                    AppLog.log(path + " dir size = " + f.listFiles().length);
                    searchDirectory(f.listFiles(), marker);
                } else {
                    // The marker may sit anywhere in the name, while ".apk" must occur after the
                    // first character; with marker "abc", "x_abc_2.apk" matches and a name
                    // starting with ".apk" does not.
                    if (f.getName().indexOf(marker) >= 0 && f.getName().indexOf(".apk") > 0) {
                        latestApk = recordLatestApk(f);
                    }
                }
            }
        }
        return latestApk;
    }

    private static String recordLatestApk(File f) {
        AppLog.log("path  ========" + f.getAbsolutePath() + "   " + f.lastModified());
        // Only a strictly newer file replaces the match, so of two files with equal timestamps the
        // first one visited wins.
        if (f.lastModified() - latestApkModified > 0) {
            latestApkName = f.getName();
            latestApkModified = f.lastModified();
        }
        return latestApkName;
    }

}
