/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent), which no public
 * registry serves. It sends nothing anywhere: it only writes the calls MobclickLogger makes to
 * the Android log, so the app's analytics path runs.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    /** Turns on the SDK's own crash reporting; the stand-in only notes it. */
    public static void onError(Context context) {
        Log.d(TAG, "onError " + context.getClass().getName());
    }

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "onEvent " + eventId);
    }

    public static void onEvent(Context context, String eventId, HashMap<String, String> values) {
        Log.d(TAG, "onEvent " + eventId + " " + values);
    }

    public static void onResume(Context context) {
        Log.d(TAG, "onResume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "onPause " + context.getClass().getName());
    }
}
