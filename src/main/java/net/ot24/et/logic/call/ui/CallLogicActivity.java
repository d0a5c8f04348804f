/*
 * Base for call screens: it reads the running call service to draw a first state, binds to it, and
 * passes user actions such as hang-up, speaker, DTMF and volume keys to the binder. Before the
 * binder arrives, the service's getters are not called and the activity's getters return defaults.
 * CallServiceConnection fills in the binder and the bind flag, and UiMessageHandler routes the
 * service's pushes to the abstract update methods. The binding is released when the screen is
 * finishing in onPause or in onDestroy. A looping tone with a 60-second stop timer is available to
 * subclasses.
 */
package net.ot24.et.logic.call.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.SurfaceView;

import java.util.Date;
import java.util.LinkedHashMap;

import net.ot24.et.App;
import net.ot24.et.device.AudioModeUtil;
import net.ot24.et.log.AppLogger;
import net.ot24.et.logic.call.control.CallDispatcher;
import net.ot24.et.logic.call.info.PhoneEntry;
import net.ot24.et.logic.call.service.CallBaseService;
import net.ot24.et.ui.call.CallBaseActivity;
import net.ot24.et.ui.notification.CallNotifier;
import net.ot24.et.utils.AppLog;
import net.ot24.et.utils.DeviceInfo;
import net.ot24.et.utils.ResourceUtils;

public abstract class CallLogicActivity extends CallBaseActivity {
    /**
     * Binder of the call service. CallServiceConnection sets it on connect, and disconnect or
     * releaseService clears it, so each use below checks it for null first.
     */
    CallBaseService.CallBinder service;
    CallBaseService.CallRole callRole;
    AudioManager audioManager = null;
    /**
     * Posted three seconds after binding in onCreate and removed in releaseService.
     */
    Runnable serviceTimeoutTask = new BindTimeoutTask(this);
    /**
     * True from a successful bindService until unbind or disconnect. It is volatile because the
     * connection callbacks also write it, and it guards unbindService so that runs at most once.
     */
    volatile boolean serviceBound = false;
    private ServiceConnection serviceConnection = new CallServiceConnection(this);
    /**
     * Given to the binder on connect, so the service can post updates to this screen.
     */
    Handler uiHandler = new UiMessageHandler(this);
    MediaPlayer ringtone;
    Runnable ringtoneStopTask = new RingtoneStopTask(this);

    public CallBaseService.CallRole getCallRole() {
        return callRole;
    }

    public abstract void updateUi(CallBaseService.CallRole role, CallBaseService.CallState state, CallBaseService.AudioRoute audioRoute);

    public abstract void updateShowMode(CallBaseService.CallFlowStep step, String rateText, String packageName);


    public void updateLocalSurface(SurfaceView surface_local){};
    public void updateRemoteSurface(SurfaceView surface_remote){};

    /**
     * Without a binder there is no call to end, so the screen just closes.
     */
    public void hangup() {
        if (service != null) {
            service.hangUp();
        } else {
            AppLogger.log(AppLogger.LogChannel.Call, "（不该出现）mService==null后调用etHangup");
            finish();
        }
    }

    public boolean switchSpeaker(boolean isOn) {
        boolean success = false;
        if (service != null) {
            success = service.toggleSpeaker(isOn);
        } else {
            AppLogger.log(AppLogger.LogChannel.Call, "（不该出现）mService==null后调用etOutSpeaker");
        }
        return success;
    }

    public void sendDtmf(char code) {
        if (service != null) {
            service.sendDtmf(code);
        }
    }

    /**
     * When unbound it returns the current time, so a timer counted from it starts at zero;
     * getCallDuration likewise returns 0.
     */
    public Date getAnswerTime() {
        Date timingBeginTime = new Date();
        if (service != null) {
            timingBeginTime = service.getAnswerTime();
        } else {
            AppLogger.log(AppLogger.LogChannel.Call, "（不该出现）mService==null后调用etGetTimingBeginTime");
        }
        return timingBeginTime;
    }

    public int getCallDuration() {
        int duration = 0;
        if (service != null) {
            duration = service.getCallDuration();
        } else {
            AppLogger.log(AppLogger.LogChannel.Call, "（不该出现）mService==null后调用etGetTimingBeginTime");
        }
        return duration;
    }

    /**
     * The rate of the call per minute, zero when unbound.
     */
    public double getRate() {
        return service != null ? service.getCost() : 0;
    }

    /**
     * Plays a raw sound in a loop, in place of one already playing.
     */
    protected void playRingtone(int resId) {
        // Passing false stops any tone that is already playing but keeps a pending wait timer.
        stopRingtone(false);
        ringtone = MediaPlayer.create(context, resId);
        // MediaPlayer.create returns null when the resource cannot be prepared; then nothing
        // sounds and the ringtone field stays null.
        if (ringtone != null) {
            ringtone.setLooping(true);
            ringtone.start();
        }
    }

    /**
     * The tone stops by itself after 60 s without an answer.
     */
    protected void startWaitTimer() {
        // Removing the task first keeps at most one stop task pending, so each call resets the
        // deadline to a full 60 s.
        handler.removeCallbacks(ringtoneStopTask);
        handler.postDelayed(ringtoneStopTask, 60 * 1000);
    }

    /**
     * Stops and releases the tone; with cancelTimer the pending wait timer is dropped too.
     */
    protected void stopRingtone(boolean cancelTimer) {
        if (cancelTimer && handler != null) {
            handler.removeCallbacks(ringtoneStopTask);
        }
        if (ringtone != null) {
            ringtone.stop();
            ringtone.release();
            // Clearing the field makes a repeated stop a no-op.
            ringtone = null;
        }
    }

    public abstract void updatePeople(LinkedHashMap<String, PhoneEntry> callingPhones);

    public abstract void updateNetQuality(CallBaseService.NetQuality NetQuality);

    /**
     * 更新流量
     *
     * @param flow 更新的总流量
     */
    public abstract void updateCallFlow(double flow);

    protected double getCallFlow() {
        double result = 0;
        if (service != null) {
            result = service.getCallFlow();
        }
        return result;
    }

    protected void finishCall() {
        finish();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a launch intent the screen closes before any binding.
        if (getIntent() == null) {
            finish();
            return;
        }
        // The service object is read directly, so the first UI state can be drawn before the
        // binder arrives. With no service there is nothing to show, so its notification is
        // cancelled and the screen closes.
        CallBaseService mCallBaseService = CallDispatcher.getService();
        if (mCallBaseService == null) {
            CallNotifier.getInstance(DeviceInfo.getAppContext()).cancel(getPackageName());
            finish();
            return;
        }
        
        callRole = mCallBaseService.getRole();
        updateUi(callRole, mCallBaseService.getCallState(), mCallBaseService.getAudioRoute());
        // If bindService fails, the screen finishes at once and serviceBound stays false, so
        // releaseService will not unbind.
        if (!bindService(new Intent(context, App.AppUtils.getCallServiceClass()), serviceConnection, Context.BIND_IMPORTANT)) {
            AppLog.debug("finish()");
            AppLogger.log(AppLogger.LogChannel.Call, "未成channel功绑定服务：finish()");
            finish();
        } else {
            serviceBound = true;
        }
        // Posted even after a failed bind. BindTimeoutTask then closes the screen if no binder has
        // connected within 3000 ms.
        handler.postDelayed(serviceTimeoutTask, 3000);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
    }

    protected void onPause() {
        super.onPause();
        AppLogger.log(AppLogger.LogChannel.Call, "界面：onPause()");

        // Leaving while not finishing: a pstn call turns the speaker off and closes the screen,
        // and other calls raise the notification unless they are in one of the three listed flow
        // steps. When the screen is finishing, the binding is released here rather than in
        // onDestroy.
        if (!isFinishing()) {
            if (service != null && service.getChannel() == CallBaseService.CallChannel.pstn) {
                AppLogger.log(AppLogger.LogChannel.Call, "回拨呼叫，界面onPause(),判断为有回拨：finish()");
                AudioModeUtil.setSpeakerOn(context, false);
                finish();
            } else if (service != null && service.getFlowStep() != CallBaseService.CallFlowStep.sipA_A_AskSipToPstn && service.getFlowStep() != CallBaseService.CallFlowStep.sipA_A_AutoSipToPstn && service.getFlowStep() != CallBaseService.CallFlowStep.pstnA_A_AskPhone) {
                showHideNotification();
            }

        } else {
            releaseService();
        }
    }

    // 隐藏界面
    private void showHideNotification() {
        // Builds an auto-cancel notification whose intent names no target. It posts the
        // notification and cancels it right away, under an id taken from the hash of "EtHideCall"
        // plus the package name.
        final NotificationManager manager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        final Intent emptyIntent = new Intent();
        emptyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pending = PendingIntent.getActivity(getApplicationContext(), ResourceUtils.getStringId("app_name"), emptyIntent, 0);
        Notification notification = new Notification(ResourceUtils.getDrawableId("ic_launcher"), DeviceInfo.getAppContext().getString(ResourceUtils.getStringId("call_view_none")), System.currentTimeMillis());
        notification.setLatestEventInfo(getApplicationContext(), "", "", pending);
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        final int id = ("EtHideCall" + getPackageName()).hashCode();
        manager.notify(id, notification);
        manager.cancel(id);
    }

    protected void onDestroy() {
        // The tone and its timer are stopped first, then the binding is released; releaseService
        // does nothing if onPause already ran it.
        stopRingtone(true);
        releaseService();
        AppLogger.log(AppLogger.LogChannel.Call, "界面：onDestroy()");
        super.onDestroy();

    }

    private void releaseService() {
        AppLogger.log(AppLogger.LogChannel.Call, "界面：onMyDestroy()");
        // Entered while either a binder or a live bind remains. One pass clears both, so a second
        // call does nothing.
        if (service != null || serviceBound) {

            service = null;
            // Dropping the timeout task keeps it from finishing the screen later.
            handler.removeCallbacks(serviceTimeoutTask);
            if (serviceBound) {
                unbindService(serviceConnection);
                serviceBound = false;
            }
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;

        boolean speakerOn = AudioModeUtil.isSpeakerOn(context);

        switch (keyCode) {
            // Volume keys adjust two streams: the voice-call stream, with the on-screen slider and
            // click sound, and the music stream, with only the vibrate flag. Both volume keys are
            // always consumed; other keys go to the superclass.
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                AppLogger.log(AppLogger.LogChannel.Call, "KEYCODE_VOLUME_DOWN:减小音量");
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_VIBRATE);
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                AppLogger.log(AppLogger.LogChannel.Call, "KEYCODE_VOLUME_UP:提高音量");
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_VIBRATE);
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }

        return handled;
    }



}
