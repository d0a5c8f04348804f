/*
 * Base for analytics loggers: static tables place each LogEvent in a LogGroup and each LogGroup
 * under a DelayPolicy, and a bit per event, checked against EtSetting.getLogTactics(), decides
 * which events are enabled. Instances install an exception handler when they are constructed.
 * logEvent, logException and logMessage pass their text to the subclass's writeLog with tick 0,
 * and subclasses also supply onActivityCreated and flush.
 */
package net.ot24.et.config;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ot24.et.crash.ErrorReportHandler;
import net.ot24.et.db.EtSetting;
import net.ot24.et.utils.AppLog;

public abstract class AnalyticsEvent {
    public enum LogGroup{
        err,
        jumpGroup,
        developGroup,
        exceptionGroup,
        eventGroup
    }

    public enum LogEvent {
        err,
        onResume,
        mainOnDestroy,
        dialog , //  弹窗,
        onStop ,
        dialogClick,
        http,
        info,
        open,
        sipException,
        systemOverException,
        sipLog,
        httpLog,
        debugLog,
        pushLog,
        httpException,
        pushException,
        otherException,
        event,
        callInfo,
        callHistory,
    }

    public enum DelayPolicy{
        now,//立刻执行
        delayed5sec,//延迟5秒
        firstExit_AfterExit10sec, //第一次返回，退出应用后执行
        delayed60sec;//延迟60秒
    }

    /**
     * The err group has no delay entry, so looking it up returns null.
     */
    public static Map<LogGroup, DelayPolicy> groupDelays = new HashMap<LogGroup, DelayPolicy>();
    static {
       groupDelays.put(LogGroup.jumpGroup, DelayPolicy.firstExit_AfterExit10sec);
       groupDelays.put(LogGroup.developGroup, DelayPolicy.delayed5sec);
       groupDelays.put(LogGroup.exceptionGroup, DelayPolicy.now);
       groupDelays.put(LogGroup.eventGroup, DelayPolicy.now);

    }
    /**
     * http and err belong to no group, so no group mask includes them.
     */
    public static Map<LogEvent, LogGroup> eventGroups = new HashMap<LogEvent, LogGroup>();
    static {
        eventGroups.put(LogEvent.open, LogGroup.jumpGroup);
        eventGroups.put(LogEvent.mainOnDestroy, LogGroup.jumpGroup);
        eventGroups.put(LogEvent.onResume, LogGroup.jumpGroup);
        eventGroups.put(LogEvent.onStop, LogGroup.jumpGroup);
        eventGroups.put(LogEvent.dialog, LogGroup.jumpGroup);
        eventGroups.put(LogEvent.dialogClick, LogGroup.jumpGroup);
        eventGroups.put(LogEvent.info, LogGroup.jumpGroup);

        eventGroups.put(LogEvent.sipLog, LogGroup.developGroup);
        eventGroups.put(LogEvent.httpLog, LogGroup.developGroup);
        eventGroups.put(LogEvent.debugLog,LogGroup.developGroup);
        eventGroups.put(LogEvent.pushLog,LogGroup.developGroup);

        eventGroups.put(LogEvent.sipException,LogGroup.exceptionGroup);
        eventGroups.put(LogEvent.systemOverException,LogGroup.exceptionGroup);
        eventGroups.put(LogEvent.httpException, LogGroup.exceptionGroup);
        eventGroups.put(LogEvent.pushException,LogGroup.exceptionGroup);
        eventGroups.put(LogEvent.otherException,LogGroup.exceptionGroup);
        eventGroups.put(LogEvent.event,LogGroup.eventGroup);
        eventGroups.put(LogEvent.callInfo,LogGroup.eventGroup);
        eventGroups.put(LogEvent.callHistory,LogGroup.eventGroup);

    }

    /**
     * Built from eventGroups, so this block must stay after the block that fills that map. Event
     * ordinal n sets bit n-1; for example, jumpGroup gets 1+2+4+8+16+64+128 = 223 from onResume,
     * mainOnDestroy, dialog, onStop, dialogClick, info and open. Reordering or inserting LogEvent
     * constants shifts these bits and changes how stored settings are read.
     */
    static int[] groupMasks = new int[LogGroup.values().length];
    static {
        for(Map.Entry<LogEvent, LogGroup> entry : eventGroups.entrySet()) {
            groupMasks[entry.getValue().ordinal()] |= (int) Math.pow(2, entry.getKey().ordinal() - 1);
        }
    }

    public static int getGroupMask(LogGroup group) {
        return groupMasks[group.ordinal()];
    }

    public static List<LogEvent> getEnabledEvents() {
        List<LogEvent> list = new ArrayList<LogEvent>();
        for (LogEvent e : LogEvent.values()) {
            if (isEnabled(e)) {
                list.add(e);
            }
        }
        return list;
    }

    private static boolean isBitSet(int v, LogEvent e) {
        // err has ordinal 0, so 2^-1 = 0.5 casts to 0 and (v & 0) == 0 holds, which makes err
        // count as enabled for any setting.
        int i = (int) Math.pow(2, e.ordinal() - 1);
        return (v & i) == i;
    }

    /**
     * The setting is read on every call, so a change takes effect on the next check.
     */
    public static boolean isEnabled(LogEvent e) {
        return isBitSet(EtSetting.getLogTactics(), e);
    }

    public Context context;
    Map<String, Long> lastTimes = new HashMap<String, Long>();

    public AnalyticsEvent(Context context) {
        this(context, null);
    }

    public AnalyticsEvent(Context context, BaseExceptionHandler handler) {
        this.context = context;
        // A null handler selects an ErrorReportHandler; either way, the handler is installed with
        // this context before the constructor returns.
        if (handler == null) {
            handler = new ErrorReportHandler();
        }
        handler.install(context);
    }

    public void logEvent(Context context, String content) {
        writeLog(LogEvent.event, content, 0L);
    }

    public void logException(LogEvent event, Throwable e) {
        String stack = AppLog.stackTraceToString(e.getStackTrace());
        // The content is the exception's toString, a colon, its message, and then the stack trace
        // on the following lines.
        String content = e.toString() + ":" + e.getMessage() + "\n" + stack;
        writeLog(event, content, 0L);
    }

    public void logMessage(LogEvent level, String message) {
        writeLog(level, message, 0L);
    }

    /**
     * setup and setLevel do nothing here; subclasses may override them.
     */
    public void setup(Context context, LifecycleEvent event, String... opts) {
    }

    public void setLevel(int level) {
    }

    public abstract void onActivityCreated(Activity activity, Bundle bundle);

    public abstract void writeLog(LogEvent level, String message, long tick);

    public abstract void flush();

    public enum LifecycleEvent {
        onResume, onPause;
    }
}
