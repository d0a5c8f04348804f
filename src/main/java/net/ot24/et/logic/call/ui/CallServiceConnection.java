/*
 * Connects the binding lifecycle to the activity's fields. On connect it stores the binder,
 * registers the activity's handler for pushes, and does a full first refresh, or closes the screen
 * when there is no binder or phone map. On disconnect it detaches the handler, drops queued
 * messages and clears the binder.
 */
package net.ot24.et.logic.call.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import net.ot24.et.log.AppLogger;
import net.ot24.et.logic.call.service.CallBaseService;
import net.ot24.et.utils.AppLog;

class CallServiceConnection implements ServiceConnection {
    final CallLogicActivity activity;

    CallServiceConnection(CallLogicActivity owner) {
        activity = owner;
    }

    public void onServiceDisconnected(ComponentName name) {
        activity.serviceBound = false;
        if (activity.service != null) {
            activity.service.setHandler(null); //先停止刷新界面
        }
        // Queued updates are removed so none runs after the binder is gone.
        activity.uiHandler.removeCallbacksAndMessages(null);
        activity.service = null;

        AppLog.debug("onServiceDisconnected");
        AppLogger.log(AppLogger.LogChannel.Call, "界面与服务断开：onServiceDisconnected()");
    }

    public void onServiceConnected(ComponentName name, IBinder ibinder) {
        activity.serviceBound = true;
        // A null binder leaves nothing to drive the screen, so it closes.
        if (ibinder == null) {
            activity.finish();
            return;
        }
        activity.service = (CallBaseService.CallBinder) ibinder;
        activity.service.setHandler(activity.uiHandler);
        AppLogger.log(AppLogger.LogChannel.Call, "界面与服务成功连接：onServiceConnected()");

        // A null phone map means there is no party to show, so the screen closes instead of
        // drawing.
        if (activity.service.getPhoneMap() == null) {
            AppLog.debug("finish()");
            AppLogger.log(AppLogger.LogChannel.Call, "没有呼叫方：mService.getCallingPhones()==null,finish()");
            activity.finish();
        } else {
            activity.updateUi(activity.service.getRole(), activity.service.getCallState(), activity.service.getAudioRoute());
            activity.updatePeople(activity.service.getPhoneMap());
            activity.updateShowMode(activity.service.getFlowStep(), activity.service.getRateText(), activity.service.getNotificationTitle());
            // Network quality is requested last, after role, people and show mode are drawn.
            activity.service.refreshNetQuality();// 初始化完成，可以刷新UI了
        }
    }
}
