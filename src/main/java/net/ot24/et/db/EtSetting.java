/*
 * Static typed accessors over the Settings store for startup, login, logging and call options.
 * Each property pairs a public constant, passed as the default when reading, with a getter and
 * setter that share one string key. Setters write straight through and getters read on every call,
 * so the class keeps no state of its own.
 */
package net.ot24.et.db;

import net.ot24.et.config.CallConfig;

/**
 * 关于启动相关的持久化设置
 */
public class EtSetting {
    /**
     * 是否是程序第一次启动
     */
    public static final boolean etAppFirstInit = false;
    /**
     * Default for the login number, read and written under the key "loingNum".
     */
    private static final String loginNum = "0";

    public static String getLoginNum() {
        return Settings.getString("loingNum",loginNum);
    }

    public static void setLoginNum(String num) {
        Settings.putString("loingNum",num);
    }

    public static boolean isEtAppFirstInit() {
        return Settings.getBoolean("etAppFirstInit",etAppFirstInit);
    }

    public static void setEtAppFirstInit(boolean var) {
        Settings.putBoolean("etAppFirstInit",var);
    }

    /**
     * 默认的版本号
     */
    public static final String lastAppVer = "0.0.0";

    /**
     * 默认的呼叫策局
     */
    public static final CallConfig.CallTactics callTactics = CallConfig.CallTactics.auto;

    public static String getLastAppVer() {
        return Settings.getString("lastAppVer",lastAppVer);
    }

    public static void setLastAppVer(String var) {
        Settings.putString("lastAppVer",var);
    }

    public static CallConfig.CallTactics getCallTactics() {
        // The stored int is used as an index into values(), so it must be a valid ordinal;
        // reordering the enum would map saved values to other constants. With nothing saved, the
        // ordinal of auto is used, giving auto.
        return CallConfig.CallTactics.values()[Settings.getInt("callTactics", callTactics.ordinal())];
    }


    public static void setCallTactics(CallConfig.CallTactics var) {
        // Stores the ordinal, not the name, matching the index lookup in getCallTactics.
        Settings.putInt("callTactics",var.ordinal());
    }

    //每次启动 APP 都上传一次 log 文件
    private static final boolean firstStartAppToUploadLog = true;

    /**
     * 是否是每次启动应用先上报 log 文件
     */
    public static boolean isFirstStartAppToUploadLog() {
        // Defaults to true until a caller stores false.
        return Settings.getBoolean("firstStartAppToUploadLog", firstStartAppToUploadLog);
    }

    /**
     * 设置是否每次启动应用给服务器上报一次文件
     */
    public static void setFirstStartAppToUploadLog(boolean var) {
        Settings.putBoolean("firstStartAppToUploadLog", var);
    }


    //**************************************util get/set*********************************************

    public static final String uid = "";

    public static String getUid() {
        // Falls back to the empty-string constant when no uid has been saved.
        return Settings.getString("uid",uid);
    }

    public static void setUid(String var) {
        Settings.putString("uid",var);
    }

    public static final String pwd = "000000";
    public static String getPwd() {
        return Settings.getString("pwd",pwd);
    }
    public static void setPwd(String var) {
        Settings.putString("pwd",var);
    }

    public static final String session = "0";
    public static String getSession() {
        return Settings.getString("session", session);
    }

    public static void setSession(String var) {
        Settings.putString("session", var);
    }

    /**
     * Log 日志等级
     */
    public static final int logTactics = -1;
    /**
     * Defaults to -1 until a level is stored.
     */
    public static int getLogTactics() {
        return Settings.getInt("logTactics",logTactics);
    }

    public static void setLogTactics(int var) {
        Settings.putInt("logTactics",var);
    }


    /**
     * log 文件第一次退出程序时上传
     */
    public static final boolean isLogFirstOnDestory = true;

    public static boolean isLogFirstOnDestory() {
        return Settings.getBoolean("isLogFirstOnDestory",isLogFirstOnDestory);
    }

    public static void setLogFirstOnDestory(boolean var) {
        Settings.putBoolean("isLogFirstOnDestory",var);
    }

    /**
     * 设备唯一标识号
     */
    public static final String uuid = null;
    /**
     * The default passed here is null, so callers must handle a null result when no uuid has been
     * stored.
     */
    public static String getUuid() {
        return Settings.getString("uuid",uuid);
    }

    public static void setUuid(String var) {
        Settings.putString("uuid",var);
    }


    /**
     * 当前呼叫模式
     */
    public static final String callAnswerMode = "normal";
    /**
     * The mode is kept as free text; "normal" is used when none is stored.
     */
    public static String getCallAnswerMode() {
        return Settings.getString("callAnswerMode",callAnswerMode);
    }

    public static void setCallAnswerMode(String var) {
        Settings.putString("callAnswerMode", var);
    }

}
