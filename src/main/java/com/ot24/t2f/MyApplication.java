/*
 * Sets up the whole app at startup, but only in the main process, whose name equals the package
 * name; other processes just create the time logger. In the main process it builds a map that
 * swaps library activity classes for the app's own, then registers the navigator callback, call
 * handler, database, contact helper, tracker and SIP-only call tactics with App. Before the
 * database is handed to App, createShortcuts and dealWithCover may wipe the databases folder.
 * Legacy data found by createShortcuts sets syncSessionPending. The session sync then runs only
 * after App has a database to write to.
 */
package com.ot24.t2f;

import android.content.Context;

import com.ot24.t2f.app.AppNavigator;
import com.ot24.t2f.ui.login.LoginForChinaActivity;
import com.ot24.t2f.ui.login.RegisterForChinaActivity;
import com.ot24.t2f.ui.setting.HigherSettingForChinaActivity;
import com.ot24.t2f.ui.user.T2FAccountChargeForChinaActivity;
import com.ot24.t2flib.AppConstants;
import com.ot24.t2flib.account.AccountManager;
import com.ot24.t2flib.storage.MarkFileReader;
import com.ot24.t2flib.storage.MarkFileWriter;
import com.ot24.t2flib.storage.MobclickLogger;
import com.ot24.t2flib.ui.MainActivity;
import com.ot24.t2flib.ui.login.LoginActivity;
import com.ot24.t2flib.ui.login.RegisterActivity;
import com.ot24.t2flib.ui.setting.HigherSettingActivity;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.ot24.et.App;
import net.ot24.et.EtApplication;
import net.ot24.et.config.CallConfig;
import net.ot24.et.contact.ContactManager;
import net.ot24.et.db.DB;
import net.ot24.et.db.EtSetting;
import net.ot24.et.db.Settings;
import net.ot24.et.log.SpendTimeLogger;
import net.ot24.et.logic.call.control.CallDispatcher;
import net.ot24.et.logic.call.service.strategy.VoipCallService;
import net.ot24.et.logic.entity.User;
import net.ot24.et.ui.shortcut.ShortcutHelper;
import net.ot24.et.utils.AppLog;
import net.ot24.et.utils.StringUtils;

public class MyApplication extends EtApplication {

    /**
     * Raw mark file content read by isSelfReload, kept so dealWithCover can rewrite it; it stays
     * empty when the file was empty, even after SELF_MARK is written.
     */
    private String selfValue="";

    /**
     * Set only by createShortcuts when legacy data is found, and read once the database is in
     * place.
     */
    private boolean syncSessionPending = false;

    @Override
    public void onCreate() {
        super.onCreate();
        Context context=this;
        if (getPackageName().equals(getProcessName(this))){
            // Keys are library activity classes and values the classes to launch instead; the
            // charge activity maps to itself.
            Map<Class,Object> extras=new HashMap<Class,Object>();

            extras.put(MainActivity.class,com.ot24.t2f.ui.MainActivity.class);
            extras.put(T2FAccountChargeForChinaActivity.class,T2FAccountChargeForChinaActivity.class);


            extras.put(RegisterActivity.class,RegisterForChinaActivity.class);
            extras.put(HigherSettingActivity.class,HigherSettingForChinaActivity.class);
            extras.put(LoginActivity.class, LoginForChinaActivity.class);

            App.init(this);
            App.setCallback(AppNavigator.getInstance());
            CallDispatcher.setHandlers(new VoipCallService(), CallDispatcher.StorageType.db);

            // Both this and the next step can delete files in the databases folder, so they run
            // before the database is registered below.
            createShortcuts(this);


            dealWithCover(this);

            App.setDatabase(DB.getInstance(context, 26, null));
            // syncUserSession writes through App.db, which only exists from the line above.
            if (syncSessionPending) {
                syncUserSession();
            }
            App.setHelper(ContactManager.getInstance(context, -1));
            App.setTracker(MobclickLogger.getInstance(context));

            EtSetting.setCallTactics(CallConfig.CallTactics.sipOnly);

            App.registerActivityExtras(extras);
        }
        else{
            SpendTimeLogger.getInstance(this);
        }
    }

    /**
     * If hasLegacyData finds the old database, adds four shortcuts (two by label only, two
     * pointing at the welcome activity), wipes the databases folder and flags a session sync. If
     * an IOException is thrown partway, the later steps are skipped and syncSessionPending stays
     * false.
     */
    private void createShortcuts(Context c){
        try{
            if (hasLegacyData(c)) {

                    ShortcutHelper.addShortcut(c, "话友");
                    ShortcutHelper.addShortcut(c, "T2F");
                    ShortcutHelper.addShortcut(c, "话友", "com.ot24.t2f", "com.ot24.t2flib.ui.WelcomeActivity");
                    ShortcutHelper.addShortcut(c, "T2F", "com.ot24.t2f", "com.ot24.t2flib.ui.WelcomeActivity");

                    deleteDatabases(c);

                    syncSessionPending = true;
            }
        }catch (IOException e){
            e.printStackTrace();
        }
    }

    /**
     * Walks the folders next to the files folder. In shared_prefs, any file whose name contains
     * "ipcall_main_prefer" leads to the country being read from Settings, not from that file.
     * Returns true at the first t2m.db in databases. Listing order matters: if databases is
     * visited first, the method returns before shared_prefs is checked and the country is never
     * saved.
     */
    private boolean hasLegacyData(Context c){
        File fileDir = c.getFilesDir();
        File[] files = fileDir.getParentFile().listFiles();
        for(File f : files) {
            System.out.println("saveInOk path " + f.getAbsolutePath() + "#######" + f.getName());
            if (f.isDirectory() && f.getName().equals("shared_prefs")) {

                File[] fff = f.listFiles();

                for (File ff : fff){
                    if (ff.getName().contains("ipcall_main_prefer")){

                        System.out.println("settting output output name name== " +ff.getName());

                        String country = Settings.getString("country", "");
                        System.out.println("MyApplication output settting data = " + country);

                        // Only 1 to 5 characters are kept: "86" is saved, while "" or a
                        // 6-character value is skipped.
                        if (country.length() > 0 && country.length() < 6) {

                            System.out.println("country output to save Usersetting== " + country);

                            AccountManager.saveCountry(country);
                        }

                    }


                }

            }

            if (f.isDirectory() && f.getName().equals("databases")) {
                File[] fff = f.listFiles();
                for (File ff : fff){
                    System.out.println("所有文件 数据库 === " + ff.getName());
                    if (ff.getName().equals("t2m.db")){
                        System.out.println("执行删除删除。。。。。");
                        return true;
                    }
                }
            }
        }
        return false;
    }
     /**
      * Copies the stored session, uid, password and phone into the user row and AccountManager. A
      * missing session reads as "0" and falls to the reset branch. A missing uid reads as "",
      * which is not "0", so it still passes the test.
      */
     void syncUserSession(){
        AppLog.log("updateFromT2me");
         String session = Settings.getString("sessionid", "0");

            String uid = Settings.getString("uid", "");
            String pwd = Settings.getString("pwd", "000000");
            String phone = Settings.getString("mobileNum", "");
              if (!"0".equals(session) && !"0".equals(uid)) {
                  User user = User.getFromDB();
                  user.setPwd(pwd);
                  user.setPhone(phone);
                  // Updates the existing row only when its uid matches. Otherwise the loaded user
                  // gets the new uid and is saved.
                  if(user.getUid() != null && user.getUid().equals(uid)){
                      App.db.update(user);
                  }else{
                      user.setUid(uid);
                      App.db.save(user);
                  }
                  // The password is masked in the log.
                  AppLog.log(session, uid, "******", phone);
                  AccountManager.setUid(uid);
                  AccountManager.setPwd(pwd);
                  AccountManager.setSession(session);
              } else{
                // Reset values match the defaults read above: empty uid, "000000" password, "0"
                // session.
                AccountManager.setUid("");
                AccountManager.setPwd("000000");
                AccountManager.setSession("0");
              }
    }

    /**
     * Keeps the databases when the mark already holds SELF_MARK. Otherwise it rewrites the mark
     * with COVER_MARK replaced by SELF_MARK, so the next launch takes the early return, and then
     * deletes the databases. For example, a stored COVER_MARK becomes SELF_MARK. The deletion
     * still happens if writing the mark fails.
     */
    private void dealWithCover(Context c){

        createMarkFile();

        if (isSelfReload(c, AppConstants.SELF_MARK)) {
            AppLog.log("data = " + selfValue+",,,不删除DB ...");
            return;
        }


        AppLog.log("simple dealWithCover cover flag = " + selfValue);

        // 覆盖数据修改标示
        try {
            String newValue = selfValue.replace(AppConstants.COVER_MARK, AppConstants.SELF_MARK);
            AppLog.log("simple dealWithCover cover flag after = " + newValue);
            MarkFileWriter.writeMarkFile(c, newValue);
        } catch (IOException e) {
            e.printStackTrace();
        }
        AppLog.log("更新标记文件，删除DB ...");

        deleteDatabases(c);
    }

    /**
     * A failure here is only logged; startup goes on and the mark is read anyway.
     */
    private void createMarkFile(){
        try {
            MarkFileWriter.saveMarkFiles(getApplicationContext());
        } catch (IOException e) {
            AppLog.log("再次创建失败");
        }
    }

    /**
     * Returns true when the file is empty and SELF_MARK is written without error, or when the
     * content contains the given mark. Returns false when that write fails or the mark is absent.
     * As a side effect it stores the read value in selfValue.
     */
    private boolean isSelfReload(Context c , String mark){
        boolean r = true;
        String value = MarkFileReader.readMarkFile(c);
        selfValue = value;
        AppLog.log("simple isSelfReload of selfValue = " + selfValue);
        if (StringUtils.isEmpty(selfValue)) {

            try {
                MarkFileWriter.writeMarkFile(c, AppConstants.SELF_MARK);
            } catch (IOException e) {
                e.printStackTrace();
                r = false;
            }

        } else {
            AppLog.log("simple isSelfReload exist value and contain self");
            if (selfValue.contains(mark)){

            }else {
                r = false;
            }
        }
        return r;
    }


      /**
       * Deletes each entry directly inside the databases folder. File.delete removes a subfolder
       * only when it is empty.
       */
      void deleteDatabases(Context c){
        File fileDir = c.getFilesDir();
        File[] files = fileDir.getParentFile().listFiles();
        for(File f : files) {
            System.out.println("saveInOk path " + f.getAbsolutePath() + "#######" + f.getName());

            if (f.isDirectory() && f.getName().equals("databases"))
            {
                File[] fff = f.listFiles();
                for (File ff : fff){
                    ff.delete();
                }
            }

        }

    }

}
