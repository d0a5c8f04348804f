/*
 * Turns each message the call service posts through the binder into a call on the owning activity.
 * The no-argument Handler constructor ties it to the thread that builds the activity. Most data
 * cases re-read current values from the binder, while net quality, call flow and the surfaces take
 * their value from msg.obj. CallServiceConnection empties its queue on disconnect, but
 * releaseService does not.
 */
package net.ot24.et.logic.call.ui;

import android.os.Handler;
import android.os.Message;
import android.view.SurfaceView;

import net.ot24.et.log.AppLogger;
import net.ot24.et.logic.call.service.CallBaseService;

class UiMessageHandler extends Handler {
    final CallLogicActivity activity;

    UiMessageHandler(CallLogicActivity owner) {
        super();
        activity = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        // msg.what must be a ServiceMessage ordinal. Any other value throws
        // ArrayIndexOutOfBoundsException, and reordering the enum changes what each number means.
        CallBaseService.ServiceMessage msgType = CallBaseService.ServiceMessage.values()[msg.what];
        switch (msgType) {
            case updateUi:
                // Skipped once the binder is cleared, for example after releaseService, since
                // messages can still be queued.
                if (activity.service != null) {
                    activity.updateShowMode(activity.service.getFlowStep(), activity.service.getRateText(), activity.service.getNotificationTitle());
                }
                break;
            case updateShowMode:
                if (activity.service != null) {
                    activity.updateUi(activity.service.getRole(), activity.service.getCallState(), activity.service.getAudioRoute());
                }
                break;
            case updatePeople:
                if (activity.service != null) {
                    activity.updatePeople(activity.service.getPhoneMap());
                }
                break;
            case updateNetQuality:
                if (activity.service != null) {
                    activity.updateNetQuality((CallBaseService.NetQuality) msg.obj);
                }
                break;
            case callFlow:
                if (activity.service != null) {
                    // msg.obj must be a Double; a null there throws when it is unboxed.
                    activity.updateCallFlow((Double) msg.obj);
                }
                break;
            case serviceStop:
                // This case runs even without a binder, since it only closes the screen.
                AppLogger.log(AppLogger.LogChannel.Call, "界面收到服务结束的Handler，finish（）");
                activity.finishCall();
                break;
            case localSurfaceViewUpdate:
                // The surface cases skip the binder check, and the activity's default handlers for
                // them do nothing.
                activity.updateLocalSurface((SurfaceView) msg.obj);
                break;
            case remoteSurfaceViewUpdate:
                activity.updateRemoteSurface((SurfaceView) msg.obj);
                break;
        }
    }

}
