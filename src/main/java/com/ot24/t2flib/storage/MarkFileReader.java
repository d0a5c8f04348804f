/*
 * Reads the text of a marker file that MarkFileWriter may have placed in one of three locations,
 * tried in a fixed order. locateMarkFile first checks the app's private files folder for a
 * subfolder named "." plus the package name. It then checks for the same subfolder holding
 * etsimple.dll at the storage root, and finally for etsimple.dll directly in the root's Android
 * folder. Static flags record which step succeeded and gate the later steps; they are never
 * cleared, so once set they stay set for the process. readMarkFile then loads the located file in
 * full.
 */
package com.ot24.t2flib.storage;

import android.content.Context;
import android.os.Environment;

import net.ot24.et.utils.AppLog;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class MarkFileReader {

    private static boolean foundInFiles = false;//内置存储
    private static boolean foundInSd = false;//外置存储SD卡目录下
    private static boolean foundInSdAndroid = false;//SD卡再加一级Android文件夹下
    
    private static String MARK_FILE_NAME = "etsimple.dll";

    public static String readMarkFile(Context context) {
        AppLog.log("step into readMarkFile () ....");
        FileReader fr = null;
        String markText = null;
        try {
            // If nothing was located this is null, so FileReader throws and control lands in the
            // catch with markText still null.
            File markFile = locateMarkFile( context);
            fr = new FileReader(markFile);
            // The buffer is sized from the file's length in bytes and filled by a single read
            // call, decoded with the platform default charset.
            char[] data = new char[(int) markFile.length()];
            fr.read(data);
            markText = new String(data);
            AppLog.log("tryGet:"+markFile.getAbsolutePath()+"      "+markText);
        }
        catch (Exception e) {
            // 读取失败时返回已读到的内容（可能为null）
        }
        finally {
            if (fr != null) {
                try {
                    fr.close();
                }
                catch (IOException e) {
                    // 关闭失败时忽略
                }
            }
        }

        return markText;
    }

    /**
     * Each stage runs only when the previous one set no flag. A stage that finds nothing passes on
     * the file value it received, so the result is null when every stage misses.
     */
    private static File locateMarkFile( Context context) {
        String findFilePath = "."+context.getPackageName();
        File file = null;
        //1.try to find the mark file in the internal storage.
        AppLog.log(" findStorageFile of point ");
        // The flag, not the returned file, decides whether the storage-root stages run.
        file = findInAppFiles(context,file,findFilePath);
        if(!foundInFiles){
            AppLog.log("findFileSD1 switch find file ");
            // The same root listing is reused by both storage-root stages.
            File[] sdFiles = Environment.getExternalStorageDirectory().listFiles();
            file = findInSdRoot(sdFiles, file, findFilePath);

            if(!foundInSd){
                AppLog.log("findFileSD2 switch find file ");
                file = findInAndroidDir(sdFiles,file);

                if(foundInSdAndroid){
                }
            }
        }

        return file;
    }

    /**
     * Takes the first entry that the matching folder lists, without checking its name or whether
     * it is a file.
     */
    private static File findInAppFiles(Context context, File file, String findFilePath) {
        AppLog.log("step into findStorageFile ");
        File[] pfiles = context.getFilesDir().listFiles();
        for(File pfile:pfiles){
            AppLog.log("saveInOk path "+pfile.getAbsolutePath());
            if( pfile.isDirectory() && pfile.getName().equals(findFilePath)){
                file = pfile.listFiles()[0];
                AppLog.log("findStorageFile file = "+file.isFile());
                foundInFiles = true;
                return file;
            }
        }
        AppLog.log("step out findStorageFile ");
        return file;
    }

    /**
     * Only a folder named "." plus the package name directly under the root counts, and only if it
     * holds etsimple.dll; otherwise the loop keeps scanning.
     */
    private static File findInSdRoot( File[] files,
                                 File file, String findFilePath) {
        AppLog.log("step into findFileSD1() ");
        for(File pfile:files){
            File f = pfile;
            if( f.isDirectory() && f.getName().equals(findFilePath)){
                file = findMarkFileIn(f);
                AppLog.log("aa+++++++++++++++++++++++++++++++++++++"+f.listFiles().length);
                if (file != null) {
                    AppLog.log("findFileSD1() file path = " + file.getAbsolutePath());
                    foundInSd = true;
                    return file;
                }
            }
        }
        AppLog.log("step out findFileSD1() ....");
        return file;
    }

    /**
     * The flag is set as soon as an Android folder is found, whatever the mark-file lookup inside
     * it returns.
     */
    private static File findInAndroidDir(File[] files, File file) {
        AppLog.log("step into findFileSD2() ");
        for (File f : files) {
            AppLog.log("all path = " + f.getAbsolutePath());
            if (f.isDirectory() && f.getName().equals("Android")) {
                file = findMarkFileInAndroidDir(f);
                AppLog.log("findFileSD2() file path = "+ file.getAbsolutePath());
                foundInSdAndroid= true;
                return file;
            }
        }
        AppLog.log("step out findFileSD2() ...");

        return file;
    }
    
    /**
     * Returns the first plain file in f named exactly etsimple.dll, or null; subfolders are not
     * searched.
     */
    private static File findMarkFileIn(File f){
        File markFile = null;
        File[] flist = f.listFiles();
        for(File child:flist){
            if(child.isFile() && child.getName().equals(MARK_FILE_NAME)){
                markFile = child;
                AppLog.log("要返回的文件 isSD1File===", new Object[]{child.getAbsolutePath()});
                break;
            }

        }
        return markFile;
    }
    
    /**
     * Same lookup as findMarkFileIn, applied to the Android folder.
     */
    private static File findMarkFileInAndroidDir(File f){
        File markFile = null;
        File[] flist = f.listFiles();
        for(File child:flist){
            if(child.isFile() && child.getName().equals(MARK_FILE_NAME)){
                markFile = child;
                AppLog.log("要返回的文件 isSD3File===", new Object[]{child.getAbsolutePath()});
                break;
            }

        }
        return markFile;
    }
}
