/*
 * Runs calls through two VoIP connections. callVoip lives on the call service's application
 * context from bindService until release. backupVoip is created for the main activity when push
 * credentials are posted and is unbound on detach. Call requests run as cancellable tasks whose
 * results reach the current CallEventListener through forwarders, while answer, hangup and DTMF go
 * straight to callVoip. Delayed work (registration polling and push start retries) is posted on
 * one Handler, so it runs on the thread that created the engine.
 */
package net.ot24.et.logic.call.service.strategy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.util.LinkedHashMap;

import net.ot24.util.PhoneNumberUtil;
import net.ot24.et.App;
import net.ot24.et.device.AudioModeUtil;
import net.ot24.et.config.AnalyticsEvent;
import net.ot24.et.config.CallConfig;
import net.ot24.et.log.AppLogger;
import net.ot24.et.logic.call.info.CallAccount;
import net.ot24.et.logic.call.info.PhoneEntry;
import net.ot24.et.logic.call.service.CallBaseService;
import net.ot24.et.logic.db.AccountDb;
import net.ot24.et.logic.entity.User;
import net.ot24.et.logic.task.PstnCallRequest;
import net.ot24.et.logic.task.SipCallRequest;
import net.ot24.et.logic.task.UserGetTask;
import net.ot24.et.utils.AppLog;
import net.ot24.et.utils.DeviceInfo;
import net.ot24.push.PushLauncher;
import net.ot24.voip.VoipManager;
import net.ot24.voip.VoipProfile;

public class DtmfCallEngine extends CallEngine {
    /**
     * Built with no Looper argument, so the constructing thread must have a Looper, and every
     * posted task runs there one after another.
     */
    Handler handler = new Handler();
    /**
     * Set by startMultiCall, startSingleCall and setStatusListener, and cleared by release.
     * Forwarders and the notify methods read it when an event arrives and skip the event while it
     * is null.
     */
    protected CallBaseService.CallEventListener callStatusListener;
    SipCallRequest batchCallTask;
    PstnCallRequest singleCallTask;
    UserGetTask preCheckTask;
    boolean answerStarted = false;
    private CallBaseService callService;
    private VoipManager callVoip;
    /**
     * Holds the SIP session that PushStartTask starts with the stored account; register falls back
     * to it when callVoip is null.
     */
    private VoipManager backupVoip;
    /**
     * Shared by every PushStartTask of this engine, so retries started from attachActivity and
     * onLoginSuccess count against the same limit.
     */
    int retryCount = 0;
    private Activity mainActivity;
    private RegisterCheckTask registerCheckTask;

    @Override
    public void attachActivity(Activity activity) {
        this.mainActivity = activity;
        AppLogger.log(AppLogger.LogChannel.Call, "mainActivityOnCreate");
        User user = User.getFromDB();
        // Push starts only for a stored user with a non-blank uid and a SIP id. The uid is
        // dereferenced before any null check, so it must be set.
        if (user != null && user.getUid().trim().equals("") == false && user.getUid().equals("") == false &&
                user.getSipid() != null) {
            CallAccount info = new CallAccount(user.getSipip(), user.getSipid(), user.getSippwd(), user.getPuship(), user.getPushid(), user.getPushpwd(),
                    user.getPushtoken(), user.getPushtopic());
            // Runs on a later Handler turn; unless onDetach clears mainActivity first, that first
            // run starts push directly.
            handler.post(new PushStartTask(info));
        }
    }

    @Override
    public void onDetach() {
        // Only backupVoip is tied to the activity, so only it is unbound here; callVoip stays with
        // the service until release.
        if (backupVoip != null) {
            AppLogger.log(AppLogger.LogChannel.Call, "maimVoip.unbind()");
            backupVoip.unbind();
            backupVoip = null;
        }
        mainActivity = null;
    }

    @Override
    public void unregisterSip() {
        if (backupVoip != null) {
            AppLogger.log(AppLogger.LogChannel.Call, "maimVoip.isRegisterd()");
            // Unregisters only backupVoip, and only when it reports being registered; with no
            // backupVoip nothing happens.
            if (backupVoip.isRegistered()) {
                AppLogger.log(AppLogger.LogChannel.Call, "maimVoip.unregister()");
                backupVoip.unregister();
            }
        }
    }

    @Override
    public void onLoginSuccess(User user) {
        AppLogger.log(AppLogger.LogChannel.Call, "loginSuccess");
        //更新push服务数据
        CallAccount info = new CallAccount(user.getSipip(), user.getSipid(),
                user.getSippwd(), user.getPuship(), user.getPushid(), user.getPushpwd(),
                user.getPushtoken(), user.getPushtopic());
        // Unlike attachActivity there is no user check; the posted task retries until an activity
        // is attached or the shared retry limit is reached.
        handler.post(new PushStartTask(info));
    }

    @Override
    public void bindService(CallBaseService callService) {
        this.callService = callService;
        // A repeated bind keeps the first callVoip and only logs a warning, though the service
        // reference is replaced each time.
        if (callVoip == null) {
            callVoip = new VoipManager(this.callService.getApplicationContext());
            AppLogger.log(AppLogger.LogChannel.Call, "callVoip.bind()");
            callVoip.bind();
        } else {
            AppLog.warn("多次");
        }
    }

    protected void cancelTasks() {
        // Only tasks still running are cancelled and cleared; finished tasks keep their field.
        // startMultiCall and startSingleCall run this first, so a new call cancels any call or
        // pre-check request still in flight.
        if ((this.singleCallTask != null) && (this.singleCallTask.isRunning())) {
            singleCallTask.cancel(true);
            singleCallTask = null;
        }
        if ((this.batchCallTask != null) && (this.batchCallTask.isRunning())) {
            batchCallTask.cancel(true);
            batchCallTask = null;
        }
        if ((this.preCheckTask != null) && (this.preCheckTask.isRunning())) {
            preCheckTask.cancel(true);
            preCheckTask = null;
        }
    }

    @Override
    public void release() {
        // Tasks are cancelled before the listener is cleared, and any result that arrives later
        // finds a null listener and is dropped. Hangup runs before unbind so an active call ends
        // first.
        cancelTasks();
        callService = null;
        callStatusListener = null;
        if (callVoip != null) {
            AppLogger.log(AppLogger.LogChannel.Call, "callVoip.hangup()&&unbind()");
            callVoip.hangup();
            callVoip.unbind();
            callVoip = null;
        } else {
            AppLog.warn("木的callVoip");
        }
    }

    @Override
    public boolean register() {
        // Prefers callVoip and falls back to backupVoip. It returns true in every case, including
        // when neither exists and nothing registers.
        if (callVoip != null) {
            AppLogger.log(AppLogger.LogChannel.Call, "callVoip.register()");
            callVoip.register();
        } else if (backupVoip != null) {
            AppLogger.log(AppLogger.LogChannel.Call, "maimVoip.register()");
            backupVoip.register();
        } else {
            AppLog.warn("木的callVoip");
        }
        return true;
    }

    @Override
    public void answer() {
        AppLogger.log(AppLogger.LogChannel.Call, "callVoip.answer(),\ncallVoip=" + callVoip +
                "\ncallService:" + callService);
        // Needs a bound service as well as callVoip. Unlike acceptCall, it neither sets
        // answerStarted nor notifies the listener.
        if ((callVoip != null) && (callService != null)) {
            AppLogger.log(AppLogger.LogChannel.Call, "callVoip.answer()");
            callVoip.answer();
        } else {
            AppLog.warn("木的callVoip");
        }
    }

    @Override
    public void denyOrHangup(boolean deny) {
        if (callVoip != null) {
            // true maps to callVoip.deny and false to hangup; both need callVoip, otherwise only a
            // warning is logged.
            if (deny) {
                AppLogger.log(AppLogger.LogChannel.Call, "callVoip.deny()");
                callVoip.deny();
            } else {
                AppLogger.log(AppLogger.LogChannel.Call, "callVoip.hangup()");
                callVoip.hangup();
            }
        } else {
            AppLog.warn("木的callVoip");
        }
    }

    @Override
    public void startPush() {
        // Does nothing before attachActivity or after onDetach, since mainActivity is null then.
        if (mainActivity != null) {
            PushLauncher.setPushEnabled(mainActivity, true);
        }
    }

    @Override
    public boolean setSpeakerOn(boolean on) {
        // Goes through the application context rather than either VoIP connection, so it works
        // before binding; the result is always true.
        AudioModeUtil.setSpeakerOn(DeviceInfo.getAppContext(), on);
        return true;
    }

    @Override
    public boolean hasPendingIncoming() {
        // callVoip exists from bindService until release, and this reports that window.
        return callVoip != null;
    }

    /**
     * call sip dtmf
     *
     * @param symbol DTMF key to send
     */
    @Override
    public void sendDtmf(char symbol) {
        if (callVoip != null) {
            AppLogger.log(AppLogger.LogChannel.Call, "callVoip.sendDTMF('" + symbol + "')");
            callVoip.sendDtmf(symbol);
        } else {
            AppLog.warn("木的callVoip");
        }
    }

    @Override
    public void startRegisterCheck(User user, LinkedHashMap<String, PhoneEntry> linkedHashMap, CallBaseService.CallConfirmListener confirmListener) {
        AppLogger.log(AppLogger.LogChannel.Call, "callVoip.register()");
        // callVoip is used without a null check, so bindService must have run and release must not
        // have. The first registration check runs 500 ms later.
        callVoip.register();
        registerCheckTask = new RegisterCheckTask(confirmListener);
        handler.postDelayed(registerCheckTask, 500);
    }

    @Override
    public void checkAnswerPhone(User user, LinkedHashMap<String, PhoneEntry> linkedHashMap, CallBaseService.CallConfirmListener confirmListener) {
        String answerPhoneNumber = user.getAnswerPhone();
        // Answers synchronously with exactly one of onConfirmed or onRejected, depending only on
        // whether the user's answer phone number is valid.
        if (PhoneNumberUtil.isValid(answerPhoneNumber)) {
            confirmListener.onConfirmed();
        } else {
            confirmListener.onRejected();
        }
    }

    @Override
    public void startMultiCall(User user, LinkedHashMap<String, PhoneEntry> phoneList, String callFrom, CallBaseService.CallEventListener eventListener) {

        // More than one entry gives "multi"; one entry or an empty map gives "single".
        String callType = phoneList.size() > 1 ? "multi" : "single";

        cancelTasks();
        this.callStatusListener = eventListener;
        // SIP call request whose results reach callStatusListener through MultiTaskForwarder.
        this.batchCallTask = new SipCallRequest(DeviceInfo.getAppContext(), 0, phoneList, callType, callFrom).start(new MultiTaskForwarder(this));
    }

    @Override
    public void startSingleCall(User user, LinkedHashMap<String, PhoneEntry> phoneList, String callFrom,
                                CallBaseService.CallEventListener eventListener) {
        String callType = phoneList.size() > 1 ? "multi" : "single";
        cancelTasks();
        this.callStatusListener = eventListener;
        // Same flow as startMultiCall, but through a PSTN request and DialTaskForwarder.
        this.singleCallTask = new PstnCallRequest(DeviceInfo.getAppContext(), 0, phoneList, callType, callFrom).start(new DialTaskForwarder(this));
    }

    @Override
    public void setStatusListener(User user, LinkedHashMap<String, PhoneEntry> linkedHashMap, CallBaseService.CallEventListener eventListener) {
        this.callStatusListener = eventListener;
    }

    @Override
    public void startPreCheck(SipStopCallback callback) {
        // Does not cancel earlier tasks. The fetch retries on failure, shows progress without
        // error toasts and cannot be cancelled, and CallbackBridge turns its result into onSuccess
        // or onFailure.
        preCheckTask = new UserGetTask(DeviceInfo.getAppContext(), false)
                .setRetryOnFailure(true).setShowProgress(true).setShowErrorToast(false).setCancelable(false)
                .start(new CallbackBridge(this, callback));
    }

    /**
     * 根据间隔和超时时间计算重试的次数
     *
     * @param interval
     * @param secs
     */
    protected int toTryCount(int interval, int secs) {
        // Integer division, so interval must be non-zero. For example, interval 500 and 20 seconds
        // give 20000 / 500 = 40 tries, and 5 seconds give 10.
        return secs * 1000 / interval;
    }

    public void acceptCall() {
        // Needs callVoip, the service and a listener; only then does it answer, set answerStarted
        // and report onAnswered.
        if (callVoip != null && callService != null && callStatusListener != null) {
            AppLogger.log(AppLogger.LogChannel.Call, "callVoip.answer()");
            callVoip.answer();
            answerStarted = true;
            callStatusListener.onAnswered();
        } else {
            AppLog.warn("木的callVoip");
        }
    }

    public void notifyPeerAnswered() {
        // Forwards that the other side answered; without a listener only a warning is logged.
        if (this.callStatusListener != null) {
            this.callStatusListener.onPeerAnswered();
        } else {
            AppLog.warn("木的callService");
        }
    }

    public void onSipLost() {
        Log.i("call_", "call_receiveSipLost");
        // Same pattern as notifyPeerAnswered, but silent when no listener is set.
        if (this.callStatusListener != null) {
            Log.i("call_", "mCallStatusListener.sipLost();");
            this.callStatusListener.onSipLost();
        }
    }

    public static int getSavedLevel(Context context) {
        // The mode and the scale state are separate VoipManager settings; these two read and write
        // the mode as a raw int.
        return VoipManager.getMode(context);
    }

    public static void saveLevelRaw(Context context, int level) {
        VoipManager.setMode(context, level);
    }

    public static ScaleLevel loadLevel(Context context) {
        int intLevel = VoipManager.getState(context);
        // A stored 0 means CLOSE; any other value goes through fromBitValue.
        if (intLevel == 0) {
            return ScaleLevel.CLOSE;
        } else {
            return ScaleLevel.fromBitValue(intLevel);
        }
    }

    public static void saveLevel(Context context, ScaleLevel level) {
        // CLOSE is written as 0 rather than its bit value 1, and other levels as their bit value,
        // so loadLevel reads back the same level.
        VoipManager.setState(context, level == ScaleLevel.CLOSE ? 0 : level.toBitValue());
    }

    public enum ScaleLevel {
        CLOSE,
        SMALL,
        MIDDLE,
        LARGE;

        public int toBitValue() {
            // 2 to the power of the ordinal: SMALL gives 2, MIDDLE 4, LARGE 8.
            return (int) Math.pow(2D, this.ordinal());
        }

        public static ScaleLevel fromBitValue(int bitValue) {
            // The truncated base-2 log indexes the values: 4 gives 2 (MIDDLE), and 6 gives 2.58
            // truncated to 2 (also MIDDLE). 16 or more indexes past LARGE and 0 yields a negative
            // index; loadLevel maps 0 to CLOSE before calling.
            return ScaleLevel.values()[(int) (Math.log(bitValue) / Math.log(2D))];
        }
    }

    /**
     * Polls callVoip's registration every 500 ms and reports to the confirm listener once:
     * onConfirmed when registered, onRejected when the tries run out.
     */
    private class RegisterCheckTask implements Runnable {
        int tryCount = 0;
        int maxTries;
        CallBaseService.CallConfirmListener listener;

        public RegisterCheckTask(CallBaseService.CallConfirmListener confirmListener) {
            this.listener = confirmListener;
            // With the sipOnly tactic the limit is toTryCount(500, 20) = 40 checks; otherwise it
            // is toTryCount(500, 5) = 10.
            this.maxTries = toTryCount(500, AccountDb.getCallTactics() == CallConfig.CallTactics.sipOnly ? 20 : 5);
        }

        @Override
        public void run() {
            tryCount++;
            // The count rises first, so with maxTries 10 the checks run on calls 1 to 10 (500 to
            // 5000 ms), and call 11 at 5500 ms rejects without checking.
            if (tryCount > maxTries) {
                AppLogger.log(AppLogger.LogChannel.Call, "callVoip.isRegisterd()==false");
                listener.onRejected();
            } else {
                if (callVoip != null && callVoip.isRegistered()) {
                    AppLogger.log(AppLogger.LogChannel.Call, "callVoip.isRegisterd()==true");
                    listener.onConfirmed();
                } else {
                    // Re-posts the task held in the registerCheckTask field, which is this
                    // instance unless startRegisterCheck has since replaced it.
                    handler.postDelayed(registerCheckTask, 500);
                }
            }
        }
    }


    /**
     * Starts push and the backup SIP session with the given credentials once mainActivity is set;
     * until then it posts a fresh copy of itself every second.
     */
    class PushStartTask implements Runnable {
        CallAccount loginInfo;

        PushStartTask(CallAccount info) {
            this.loginInfo = info;
        }

        @Override
        public void run() {
            // Retry once a second, up to 10 times, until the main activity is attached
            retryCount++;
            if (mainActivity == null) {
                // retryCount rises before this test, so with no activity, runs 1 to 9 are reposted
                // and run 10 logs and stops, about nine seconds after the first run.
                if (retryCount < 10) {
                    handler.postDelayed(new PushStartTask(this.loginInfo), 1000);
                } else {
                    App.logConfig.logMessage(AnalyticsEvent.LogEvent.info, "0秒主界面都没启动");
                }
            } else {
                AppLogger.log(AppLogger.LogChannel.Call, "PushManager.startService\n" + this.loginInfo.toString());
                PushLauncher.startWithCredentials(mainActivity, loginInfo.getPushIp(), loginInfo.getPushId(),
                        loginInfo.getPushPwd(), loginInfo.getPushToken(), loginInfo.getPushTopic());
                // Created once and reused by later runs until onDetach clears it.
                if (backupVoip == null) {
                    backupVoip = new VoipManager(mainActivity);
                    AppLogger.log(AppLogger.LogChannel.Call, "maimVoip.bind()");
                    backupVoip.bind();
                }
                // 启动sip服务
                VoipProfile profile = new VoipProfile();
                // The SIP address must be "host:port": the part before the first colon becomes the
                // host, and the next part must parse as an int, or the indexing or parseInt
                // throws.
                String[] str = loginInfo.getSipIp().split(":");
                profile.host = str[0];
                profile.port = Integer.parseInt(str[1]);
                profile.account = loginInfo.getSipId();
                profile.password = loginInfo.getSipPwd();
                profile.bindPort = 5061;
                AppLogger.log(AppLogger.LogChannel.Call, "maimVoip.start(profile)\n" + profile.toString());
                backupVoip.startSession(profile);
            }
        }
    }

}
