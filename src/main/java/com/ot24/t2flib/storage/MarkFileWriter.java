/*
 * Creates an empty marker file named etsimple.dll in the first of three locations that works, and
 * later overwrites it with text. saveMarkFiles tries the app's files folder under "." plus the
 * package name, then the same relative path at the external storage root, then the root's Android
 * folder. It stops at the first success and records it in static flags. writeMarkFile uses those
 * flags through findMarkFile to decide where to look, so saveMarkFiles must succeed earlier in the
 * same process; with every flag false, findMarkFile returns null and nothing is written.
 */
package com.ot24.t2flib.storage;

import android.content.Context;
import android.os.Environment;

import net.ot24.et.utils.AppLog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class MarkFileWriter {

    private static boolean savedInFiles = false;//内置存储
    private static boolean savedInSd = false;//外置存储SD卡目录下
    private static boolean savedInSdAndroid = false;//SD卡再加一级Android文件夹下

    public static void saveMarkFiles(Context context) throws IOException {
        
        File fileFile = context.getFilesDir();
        File sdFile = Environment.getExternalStorageDirectory();
        File sdFileAndroid = new File(sdFile,"Android");

        // The path is relative; for package com.example it is ".com.example/etsimple.dll" under
        // each base folder.
        String saveFilePath = "."+context.getPackageName()+"/etsimple.dll";
        
        savedInFiles = createFileIfAbsent(new File(fileFile,saveFilePath));
        AppLog.log("saveInOk = " +savedInFiles);
        
        // The storage-root attempts run only when the internal one failed.
        if(!savedInFiles){

            savedInSd = createFileIfAbsent( new File(sdFile,saveFilePath));
            AppLog.log("saveSDOk = " +savedInSd);
            
            if(!savedInSd){
                
                savedInSdAndroid = createFileIfAbsent( new File(sdFileAndroid,"etsimple.dll"));
                AppLog.log("saveSDOk2 = " +savedInSdAndroid);
                
                if(savedInSd ||savedInSdAndroid){
                    AppLog.log("generate success....");
                }
            }
        }
    }
    
    /**
     * An existing file counts as success and is left untouched. Only the immediate parent is
     * created, with mkdir; any IOException, including one from createNewFile, returns false.
     */
    private static boolean createFileIfAbsent(File f){
        boolean isSucc = true;
        if (f.exists()) {
            AppLog.log("file is exist = " + f.getAbsolutePath());
            return true;
        } else {
            try {
                File pfile = f.getParentFile();
                if(!pfile.exists()){
                    pfile.mkdir();
                }
                f.createNewFile();
                AppLog.log("saveFile（） create file success = " + f.getAbsolutePath());
                
            } catch (IOException e) {
                AppLog.log("saveFile （）create file failure = " + f.getAbsolutePath());
                isSucc = false;
            }
        }
        return isSucc;
    }

    /**
     * 将文本写入已创建的标记文件，找不到标记文件时不做任何处理
     */
    public static void writeMarkFile(Context context,String text) throws IOException {
        // Overwrites the whole file (append is false) using the platform default charset.
        File markFile = findMarkFile(context);
        if(markFile!=null){
            FileWriter fw = new FileWriter(markFile,false);
            fw.write(text);
            fw.flush();
            fw.close();
        }
    }

    /**
     * Looks only in the location its flags select: the files folder when savedInFiles is set, else
     * the root's "." plus package folder when savedInSd is set, else the Android folder when
     * savedInSdAndroid is set. Returns null otherwise, or when the root cannot be listed.
     */
    private static File findMarkFile(Context context) {

        String findFilePath = "."+context.getPackageName();

        if(!savedInFiles){//saveInOk in files false
            File sdFile = Environment.getExternalStorageDirectory();
            File[] files = sdFile.listFiles();
            if(files == null){
                return null;
            }

            int   len =  files.length;
            int i = 0;
            AppLog.log("saveSDOk switch find file ");
            if(savedInSd){

                while (i < len){
                    File f = files[i];
                    AppLog.log("all path = "+f.getAbsolutePath());
                    if(f.isDirectory() &&  f.getName().equals(findFilePath)){
                        // Returns at the first matching folder, even if it holds no mark file.
                        return findMarkInDir(f);

                    }
                    i++;
                }
            }else if(savedInSdAndroid){
                while(i<len){
                    File f = files[i];
                    AppLog.log("all path = "+f.getAbsolutePath());
                    if(f.isDirectory() &&  f.getName().equals("Android")){
                        return findMarkFileInAndroid( f);
                    }
                    i++;
                }

            }
        }else{
            AppLog.log("saveInOk switch find file ");
            File fileFile = context.getFilesDir();
            AppLog.log("saveInOk switch dir path "+fileFile.getAbsolutePath());
            for(File pfile:fileFile.listFiles()){
                AppLog.log("saveInOk switch while path "+pfile.getAbsolutePath());
                File f = pfile;
                if(f.isDirectory() &&  f.getName().equals(findFilePath)){
                    int j = 0;
                    // Lists the folder again on each pass; matching is by name only.
                    while (f.listFiles().length > j) {
                        if(f.listFiles()[j].getName().equals("etsimple.dll")){
                            return f.listFiles()[j];
                        }
                        j++;
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * Returns the first entry named etsimple.dll, or null; unlike findMarkFileInAndroid, folders
     * with that name are not excluded.
     */
    private static File findMarkInDir(File f){
        File markFile = null;
        int j = 0;
        File[] files = f.listFiles();
        while (files.length > j) {
            if(files[j].getName().equals("etsimple.dll")){
                markFile = files[j];
                break;
            }
            j++;
        }
        return markFile;
    }

    private static File findMarkFileInAndroid(File f) {
        File markFile = null;

        File[] files = f.listFiles();
        for(File f2 : files){
            if(f2.isFile() && f2.getName().equals("etsimple.dll")){
                markFile = f2;
                break;
            }
        }
        return markFile;
    }
}
