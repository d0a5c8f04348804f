/*
 * Wraps one private SharedPreferences file in static typed getters and putters for string, int,
 * boolean and long values. init must run before any accessor, since each one dereferences the
 * shared prefer field, which is null until then. Every accessor first checks the key with
 * StringUtils.isNotEmpty through Preconditions, then brackets the preference call with
 * strictModeBegin and strictModeEnd.
 */
package net.ot24.et.db;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.StrictMode.ThreadPolicy;

import net.ot24.et.utils.Preconditions;
import net.ot24.et.utils.StringUtils;

/**
 * 参数配置管理类
 * 
 */
@TargetApi(9)
public final class Settings {

    /**
     * Set once by init and shared by every static accessor; nothing in the class resets it.
     */
    static SharedPreferences prefer = null;

    Settings() {
    }

    public static void init(Context context) {
        // A later call keeps the first handle, so another context passed here has no effect.
        if (prefer == null)
            prefer = context.getSharedPreferences("ipcall_main_prefer", Context.MODE_PRIVATE);
    }

    /** StrictMode 处理目前为空操作 */
    private static void strictModeEnd(ThreadPolicy originalPolicy) {
    }

    private static ThreadPolicy strictModeBegin() {
        // The null handed back is passed unchanged to strictModeEnd, so the pair leaves the thread
        // policy as it was.
        return null;
    }

    public static String getString(String key, String defaultValue) {
        Preconditions.checkArgument(StringUtils.isNotEmpty(key), "key is nullOrEmpty");
        ThreadPolicy originalPolicy = strictModeBegin();
        // Returns defaultValue when the key is absent; a value stored under the key with another
        // type makes SharedPreferences throw ClassCastException.
        String value = prefer.getString(key, defaultValue);
        strictModeEnd(originalPolicy);
        return value;
    }

    public static int getInt(String key, int defaultValue) {
        Preconditions.checkArgument(StringUtils.isNotEmpty(key), "key is nullOrEmpty");
        ThreadPolicy originalPolicy = strictModeBegin();
        int value = prefer.getInt(key, defaultValue);
        strictModeEnd(originalPolicy);
        return value;
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        Preconditions.checkArgument(StringUtils.isNotEmpty(key), "key is nullOrEmpty");
        ThreadPolicy originalPolicy = strictModeBegin();
        boolean value = prefer.getBoolean(key, defaultValue);
        strictModeEnd(originalPolicy);
        return value;
    }

    public static long getLong(String key, long defaultValue) {
        Preconditions.checkArgument(StringUtils.isNotEmpty(key), "key is nullOrEmpty");
        ThreadPolicy originalPolicy = strictModeBegin();
        long value = prefer.getLong(key, defaultValue);
        strictModeEnd(originalPolicy);
        return value;
    }

    public static void putString(String key, String value) {
        Preconditions.checkArgument(StringUtils.isNotEmpty(key), "key is nullOrEmpty");
        // Only putString checks its value, as the other putters take primitives.
        Preconditions.checkArgument(value != null, "value == null");
        ThreadPolicy originalPolicy = strictModeBegin();
        // Each put opens its own editor and commits it, which writes synchronously, so one key is
        // persisted per call before the method returns.
        prefer.edit().putString(key, value).commit();
        strictModeEnd(originalPolicy);
    }

    public static void putInt(String key, int value) {
        Preconditions.checkArgument(StringUtils.isNotEmpty(key), "key is nullOrEmpty");
        ThreadPolicy originalPolicy = strictModeBegin();
        prefer.edit().putInt(key, value).commit();
        strictModeEnd(originalPolicy);
    }

    public static void putBoolean(String key, boolean value) {
        Preconditions.checkArgument(StringUtils.isNotEmpty(key), "key is nullOrEmpty");
        ThreadPolicy originalPolicy = strictModeBegin();
        prefer.edit().putBoolean(key, value).commit();
        strictModeEnd(originalPolicy);
    }

    public static void putLong(String key, long value) {
        Preconditions.checkArgument(StringUtils.isNotEmpty(key), "key is nullOrEmpty");
        ThreadPolicy originalPolicy = strictModeBegin();
        prefer.edit().putLong(key, value).commit();
        strictModeEnd(originalPolicy);
    }
}
