/*
 * Forwards analytics to the Umeng MobclickAgent through a process-wide singleton. getInstance
 * builds the logger on its first call with that call's context. logEvent and setup then pass
 * events and resume or pause notices straight to MobclickAgent.
 */
package com.ot24.t2flib.storage;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import net.ot24.et.config.AnalyticsEvent;
import net.ot24.et.logic.log.LogTracker;
import net.ot24.et.utils.AppLog;

/**
 * 基于友盟 MobclickAgent 实现的 LogTracker
 */
public class MobclickLogger extends LogTracker {

    private static MobclickLogger instance;
    
    private MobclickLogger(Context context) {
        super(context);

    }

    public static AnalyticsEvent getInstance(Context context) {
        AppLog.log("MobclickAgent  no error create");
        // Construction happens once, so only the first caller's context reaches LogTracker.
        if (instance == null) {
            instance = new MobclickLogger(context);
        }
        // Runs on every getInstance call, not only when the instance is created.
        MobclickAgent.onError(context);
        return instance;
    }

    @Override
    public void logEvent(Context context, String eventString) {
        AppLog.log("MobclickAgent  " + eventString);
        MobclickAgent.onEvent(context, eventString);
    }

    @Override
    public void setup(Context context, AnalyticsEvent.LifecycleEvent event, String... appVersion) {
        AppLog.log("MobclickAgent  " + appVersion);
        // Only onResume and onPause reach MobclickAgent; other events are ignored, and appVersion
        // is only logged.
        switch (event) {
            case onResume:
                MobclickAgent.onResume(context);
                break;
            case onPause:
                MobclickAgent.onPause(context);
                break;

            default:
                break;
        }
    }
}
