/*
 * Runs one phone call as an Android service. The first start intent is parsed into a list of
 * numbers, login and network are checked, and then the service picks a SIP direct dial, a PSTN
 * callback or the callee flow, handing signalling to a CallEngine from CallDispatcher. Progress is
 * kept in flowStep and pushed to a bound UI as ServiceMessage ordinals through the Handler that
 * the UI sets via CallBinder. The same binder lets the UI hang up, switch the speaker and read
 * call state. Stopping goes through stopCallService, which writes the call log once and hangs up;
 * onUnbind and onDestroy then finish teardown. During SIP calls, traffic samples are averaged into
 * a NetQuality and sent to the UI.
 */
package net.ot24.et.logic.call.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.ot24.et.App;
import net.ot24.et.call.AutoAnswer;
import net.ot24.et.call.CallStateMonitor;
import net.ot24.et.call.CallStats;
import net.ot24.et.call.SignalMonitor;
import net.ot24.et.config.CallConfig.CallTactics;
import net.ot24.et.contact.ContactEntity;
import net.ot24.et.db.EtSetting;
import net.ot24.et.db.Settings;
import net.ot24.et.device.AudioModeUtil;
import net.ot24.et.device.ProximityLock;
import net.ot24.et.log.AppLogger;
import net.ot24.et.logic.ErrorEvents;
import net.ot24.et.logic.call.control.CallDispatcher;
import net.ot24.et.logic.call.info.PhoneEntry;
import net.ot24.et.logic.call.service.strategy.CallEngine;
import net.ot24.et.logic.call.service.strategy.DtmfCallEngine;
import net.ot24.et.logic.db.AccountDb;
import net.ot24.et.logic.entity.User;
import net.ot24.et.ui.base.BaseService;
import net.ot24.et.ui.dialog.CallDialogBuilder;
import net.ot24.et.ui.notification.CallNotifier;
import net.ot24.et.utils.AppLog;
import net.ot24.et.utils.DeviceInfo;
import net.ot24.et.utils.DeviceInfo.NetType;
import net.ot24.et.utils.ResourceUtils;
import net.ot24.et.utils.StringUtils;

/**
 * 通话服务，调度到对应的呼叫模块
 */
public class CallBaseService extends BaseService {
	/**
	 * Always this service; used as the Context for dialogs, notifiers and the proximity lock.
	 */
	public Service serviceContext = this;

	/**
	 * Runs the timeout and network-quality runnables; onDestroy clears it while holding its
	 * monitor.
	 */
	protected Handler handler = new Handler();
	ProximityLock proximityLock;
	/**
	 * Set in onCreate from CallDispatcher.getCallEngine(); onStart swaps in the video engine when
	 * the intent asks for video, and updateCallState checks for DtmfCallEngine to pick audioRoute.
	 */
	CallEngine callEngine;

	// -----------------调用过程通用的属性-----------------
	CallFlowStep flowStep = CallFlowStep.begin;// 调用的上下文的当前状态
	/**
	 * Stays null until setChannel runs; recordCall treats any value other than pstn, null
	 * included, as a SIP call.
	 */
	private CallChannel channel;// 调用通道
	/**
	 * Keys are the numbers with '-' removed, in the order they were given, so the first entry is
	 * the main number used for call logs.
	 */
	public LinkedHashMap<String, PhoneEntry> phoneMap;

	/**
	 * An ordinal into CallTactics.values(); an extra outside the enum's range throws
	 * ArrayIndexOutOfBoundsException at the first lookup in onStart.
	 */
	int callTactics;

	// 音频相关
	private boolean speakerOn = false;// 外放状态

	/**
	 * Filled by checkLogin; buildRateText dereferences it, so the callee flow must only start
	 * after checkLogin returned true, which onStart ensures.
	 */
	public User user;

	// 流量
	private long startTime = -1;

	// --------------------UI通知属性--------------------
	boolean hangUpRequested = false;
	/**
	 * Read in onUnbind: on a PSTN call, a true value keeps the service alive after the UI unbinds.
	 */
	boolean waitingAutoAnswer = false;// 等待自动接听
	/**
	 * Set only by onIncomingAnswered; recordCall uses it to log a callee's call as incoming rather
	 * than missed.
	 */
	private boolean incomingAnswered = false;// 来电是否已接听
	/**
	 * Only the first handled intent starts a call; later intents just show a "calling" toast.
	 */
	boolean intentHandled = false;// 防止多次onStart()重复处理
	public String notificationTitle;
	public String rateText;// 费率文本
	public double cost;// 消费费用
	/**
	 * Stamped when the callee answers; used as the call-log time and as the start of the UI timer.
	 */
	Date answerTime;// 接听时间，计算通话时长
	/**
	 * Stamped only by the binder's SIP hang-up; recordCall subtracts answerTime from it to get the
	 * duration.
	 */
	Date hangUpTime;
	private long createTime = 0;
	/**
	 * Recomputed by each recordCall; stays 0 for PSTN and for calls that were never answered.
	 */
	int callDuration = 0;// 通话时长（秒）
	/**
	 * Set by beginRecording and cleared by recordCall, so the log is written once even though both
	 * stopCallService and onDestroy call recordCall.
	 */
	boolean recordPending = false;

	/**
	 * Null means no media has started; updateCallState maps null, audio and video onto a
	 * CallState.
	 */
	MediaType mediaType;

	/**
	 * Posted 60 s after a callee intent that finds a pending incoming call; removed when an intent
	 * is handled and in onDestroy.
	 */
	Runnable timeoutRunnable = new NoCallStopTask(this);

	/**
	 * Read from the "isVideo" extra on every start intent that is not ignored, while isVideo is
	 * only read when the first intent is handled.
	 */
	boolean isVideoCall = false;

	/**
	 * Source tag from the "callfrom" extra; a missing extra falls back to "other".
	 */
	protected String callFrom = "other";

	boolean isVideo;

	/**
	 * Ordinals are sent as Message.what to the UI handler, so reordering the constants changes the
	 * codes the UI receives.
	 */
	public enum ServiceMessage {
		updateUi, updatePstnSip, serviceStop, updateShowMode, callFlow, localSurfaceViewUpdate, remoteSurfaceViewUpdate, updateNetQuality, updatePeople
	}

	/**
	 * Order matters: setFlowStep refuses to move to a lower ordinal, and onTrafficSample compares
	 * against sipAB_B_Answered. New constants must go where their order is meant.
	 */
	public enum CallFlowStep {
		begin, sipA_A_Initialization, sipA_A_VerificationNumber, sipA_A_VerificationNumberFail, sipA_A_AskUseWallet, sipA_A_AskSipToPstn, sipA_A_AutoSipToPstn, sipA_A_VerificationNumberSuccess, sipA_A_Answered, sipB_B_Initialization, sipB_B_VideoInitialization, sipAB_B_Answered, sipAB_AB_Audioing, sipAB_AOB_AskAudio2Video, sipAB_AB_Videoing, sipAB_A_Hangup, sipAB_B_Hangup,

		/**
		 * Every PSTN step comes after every SIP step, so once a PSTN step is set no SIP step can
		 * be set again.
		 */
		pstnA_A_AskPhone, pstnA_A_VerificationNumber, pstnA_A_VerificationNumberFail, pstnA_A_AskUseWallet, pstnA_A_VerificationNumberSuccess, pstnA_A_WaitCallbackTimeOut, pstnA_B_Answered, pstnA_A_Hangup,

		/**
		 * Last constant, so setFlowStep always accepts it.
		 */
		onDestroy
	}

	public enum CallChannel {
		pstn, sip,
	}

	public enum CallRole {
		A, // 主叫
		B, // 被叫
	}

	/**
	 * Derived by updateCallState from mediaType, role, isVideo and flowStep.
	 */
	public enum CallState {
		A_waitBAnswer, AB_audioing, AOB_audio2video, AB_videoing, // 视频通话中
		B_ringingVideo,// 被叫，视频来电响铃
		B_ringingAudio, // 被叫，音频来电响铃
	}

	/**
	 * Chosen by updateCallState: dtmfAndSpeaker for a DtmfCallEngine and a2vAndSpeaker for any
	 * other engine.
	 */
	public enum AudioRoute {
		dtmfAndSpeaker, a2vAndSpeaker,
	}

	public enum MediaType {
		audio, video,
	}

	/**
	 * Ordered from worst to best; values().length (5) is passed to SignalMonitor as its level
	 * count.
	 */
	public enum NetQuality {
		NO_DATA, EXTREMELY_BAD, BAD, NORMAL, GOOD,
	}

	/**
	 * The ordinal is what gets stored: err 0, INCOMING_TYPE 1, OUTGOING_TYPE 2, MISSED_TYPE 3.
	 * Reordering changes the saved logs.
	 */
	public enum CallRecordType {
		err, INCOMING_TYPE, OUTGOING_TYPE, MISSED_TYPE,
	}

	/**
	 * Registers with CallDispatcher before fetching the engine and stores the traffic baseline
	 * used by getCallFlow. Other audio is paused, and the speaker state is pushed to the engine so
	 * the engine and the service start out in agreement.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		AppLogger.log(AppLogger.LogChannel.Call, "服务，onCreate()");
		createTime = System.currentTimeMillis();
		CallDispatcher.setService(this);
		// Total traffic counter at creation; CallBinder.getCallFlow reports the bytes used since
		// this point.
		startTime = DeviceInfo.getTotalTrafficBytes();
		// 统一播放音频的操作，停止其他播放音源
		pauseMusic();

		// Title and rate text both start from the same placeholder string; the callee flow later
		// replaces them.
		notificationTitle = getString(ResourceUtils.getId("etcall_call_packagename_init"));
		rateText = getString(ResourceUtils.getId("etcall_call_packagename_init"));

		// 贴近感应
		proximityLock = new ProximityLock(serviceContext);
		callEngine = CallDispatcher.getCallEngine();

		// 特定机型默认外放
		if (Build.DEVICE.equalsIgnoreCase("lc1810_8720")) {
			// Only this device name, compared case-insensitively, starts with the speaker on.
			speakerOn = true;
		}
		// The return value is ignored here, unlike in toggleSpeaker, so the stored state can
		// disagree with the engine if it refuses.
		callEngine.setSpeakerOn(speakerOn);

		// Logged again in onDestroy, so the audio state before and after the call can be compared.
		logAudioState();

	}

	/**
	 * Builds a log of the speaker flag, the audio mode and the current/max volume of seven
	 * streams; names and values are parallel arrays that are paired by index, so a stream must be
	 * added to both.
	 */
	private void logAudioState() {
		AudioManager auM = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int mode = auM.getMode();
		String[] names = { "STREAM_ALARM", "STREAM_DTMF", "STREAM_MUSIC", "STREAM_NOTIFICATION", "STREAM_RING", "STREAM_SYSTEM", "STREAM_VOICE_CALL", };
		int[] values = { AudioManager.STREAM_ALARM, AudioManager.STREAM_DTMF, AudioManager.STREAM_MUSIC, AudioManager.STREAM_NOTIFICATION, AudioManager.STREAM_RING, AudioManager.STREAM_SYSTEM, AudioManager.STREAM_VOICE_CALL, };
		StringBuffer sb = new StringBuffer();
		sb.append("是否外放：" + auM.isSpeakerphoneOn()).append("\n");
		sb.append("Mode:").append(AudioModeUtil.modeName(mode)).append("\n");
		for (int i = 0; i < values.length; i++) {
			int v = values[i];
			sb.append(names[i]).append(":").append(auM.getStreamVolume(v)).append("/")
					.append(auM.getStreamMaxVolume(v)).append("\n");
		}
		AppLogger.log(AppLogger.LogChannel.Call, sb.toString());
	}

	/**
	 * 记录通话
	 */
	void recordCall() {
		// Lock release and auto-answer stop happen on every call, while the log is saved only
		// while recordPending is set.
		if (proximityLock.isHeld())
			proximityLock.release();
		AutoAnswer.getInstance(serviceContext).stop();
		if (recordPending) {
			recordPending = false;
			callDuration = 0;
			CallRecordType recordType = CallRecordType.err;
			// PSTN calls are always logged as outgoing with duration 0, because only SIP
			// timestamps are kept here.
			if (channel == CallChannel.pstn) {
				recordType = CallRecordType.OUTGOING_TYPE;// pstn 呼出类型
			} else {
				if (hangUpTime != null && answerTime != null) {// 已经接听过
					// Integer seconds, truncated: answered at 10:00:00.000 and hung up at
					// 10:01:05.500 gives 65500 ms, which becomes 65.
					callDuration = (int) ((hangUpTime.getTime() - answerTime.getTime()) / 1000);
				}
				// On the callee side the type depends only on whether onIncomingAnswered ran.
				if (role == CallRole.A) { // 主叫一律记为呼出
					recordType = CallRecordType.OUTGOING_TYPE;
				} else {
					recordType = incomingAnswered ? CallRecordType.INCOMING_TYPE : CallRecordType.MISSED_TYPE;
				}
			}
			saveCallRecords(phoneMap, recordType, callDuration);
		}
	}

	/**
	 * 保存通话记录，多个号码时记为会议，未接来电时发出通知
	 */
	private void saveCallRecords(LinkedHashMap<String, PhoneEntry> phoneMap, CallRecordType recordType, int callDuration) {
		// An empty or null map writes nothing and sends no missed-call notification.
		if (phoneMap == null || phoneMap.size() <= 0)// 号码为空
			return;
		String cname = null;
		Date callAt = null;
		// The first entry in insertion order, which is the first non-blank line of the "phones"
		// extra.
		Map.Entry<String, PhoneEntry> entry = phoneMap.entrySet().iterator().next();
		String mainphone = entry.getValue().getNumber();
		// A call that was never answered is logged at the moment of recording.
		if (answerTime == null) {
			callAt = new Date();
		} else {
			callAt = answerTime;
		}
		// The record mode picks the app's own database or the system call log; both branches write
		// the same data.
		switch (CallDispatcher.getRecordMode()) {
		case db:
			if (phoneMap.size() > 1) {
				// Several numbers become one conference entry, such as "1001,1002", named after
				// the app label plus the "meeting" string.
				StringBuffer pn = new StringBuffer();
				boolean first = true;
				for (Map.Entry<String, PhoneEntry> phone : phoneMap.entrySet()) {
					if (first) {
						first = false;
					} else {
						pn.append(",");
					}
					pn.append(phone.getValue().getNumber());
				}

				cname = getString(this.getApplicationInfo().labelRes) + DeviceInfo.getAppContext().getString(ResourceUtils.getId("meeting"));

				App.contactService.saveCallLog(pn.toString(), recordType.ordinal(), cname, callAt, callDuration);
			} else {
				// The lookup works because each key equals the number stored in its entry.
				cname = phoneMap.get(mainphone).getName();
				App.contactService.saveCallLog(mainphone, recordType.ordinal(), cname, callAt, callDuration);
			}
			break;
		case system:

			if (phoneMap.size() > 1) {
				StringBuffer pn = new StringBuffer();
				boolean first = true;
				for (Map.Entry<String, PhoneEntry> phone : phoneMap.entrySet()) {
					if (first) {
						first = false;
					} else {
						pn.append(",");
					}
					pn.append(phone.getValue().getNumber());
				}
				cname = getString(this.getApplicationInfo().labelRes) + DeviceInfo.getAppContext().getString(ResourceUtils.getId("meeting"));
				App.contactService.writeSystemCallLog(pn.toString(), recordType.ordinal(), cname, callAt, callDuration);
			} else {
				cname = phoneMap.get(mainphone).getName();
				App.contactService.writeSystemCallLog(mainphone, recordType.ordinal(), cname, callAt, callDuration);
			}
			break;
		}
		// 未接来电，无联系人名称时显示号码
		if (recordType == CallRecordType.MISSED_TYPE) {
			// The missed-call notice shows the contact name, or the raw main number when the name
			// is empty.
			cname = phoneMap.get(mainphone).getName();
			if (StringUtils.isEmpty(cname)) {
				cname = mainphone;
			}
			notifyMissCall(cname);
		}

	}

	/**
	 * Shows a missed-call notification and appends its id to the "missCallIds" setting as ";id",
	 * so ids pile up as ";12;34". The id hashes a string that includes the current Date, which
	 * gives each notification its own id.
	 */
	protected void notifyMissCall(String callName) {
		// 拼id ，中间有时间
		int notiId = Math.abs(("misscall" + getPackageName() + new Date()).hashCode());
		String notifyTitle = getString(ResourceUtils.getId("app_name"));
		String notifyText = String.format(getString(ResourceUtils.getId("call_misscall_msg_by_name")), callName);
		String missCallIds = Settings.getString("missCallIds", "");
		CallNotifier.getInstance(serviceContext).showMissCall(notifyTitle, notifyText, true, App.AppUtils.getMissCallIntent(serviceContext), notiId);
		Settings.putString("missCallIds", missCallIds + ";" + notiId);
	}

	/**
	 * Sets stopping first so onStart, onBind and stopCallService do nothing from here on. Then it
	 * moves to the final flow step, records the call, drops the notification, releases the engine
	 * and detaches from the dispatcher, in that order, before stopping the monitors.
	 */
	@Override
	public void onDestroy() {
		stopping = true;
		AppLogger.log(AppLogger.LogChannel.Call, "服务，onDestroy()");
		setFlowStep(CallFlowStep.onDestroy);
		// 呼叫记录
		recordCall();
		cancelCallNotification();

		callEngine.release();

		CallDispatcher.setService(null);
		AppLog.log("onDestroy");

		if (signalMonitor != null) {
			signalMonitor.stop();
			signalMonitor = null;
		}
		// Call statistics are saved only when there is at least one sample.
		if (udpSamples.size() > 0) {
			CallStats.saveCallStats(udpSum, udpSamples);
		}

		CallStateMonitor.getInstance().stopIfIdle();
		logAudioState();

		// All posted runnables and messages are removed under the handler's lock before the base
		// class is torn down.
		synchronized (handler) {
			handler.removeCallbacks(netQualityRunnable);
			handler.removeCallbacks(timeoutRunnable);
			handler.removeCallbacksAndMessages(null);
			super.onDestroy();
		}
	}

	// 暂停音乐播放
	private void pauseMusic() {
		// Broadcasts the music-player pause command so other audio stops before the call.
		Intent intent = new Intent();
		intent.setAction("com.android.music.musicservicecommand.pause");
		intent.putExtra("command", "pause");
		sendBroadcast(intent);
	}

	/**
	 * Only logs; the base Service.onStartCommand calls onStart, where the call logic runs, and
	 * supplies the restart mode.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		AppLogger.log(AppLogger.LogChannel.Call, "服务，onStartCommand(" + flags + "," + startId + ")");
		AppLog.log("onStartCommand");

		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 呼叫只在第一次收到的 intent 中发起，之后的 intent 只提示正在通话
	 */
	@Override
	public void onStart(Intent startIntent, int startId) {
		super.onStart(startIntent, startId);
		AppLogger.log(AppLogger.LogChannel.Call, "服务，onStart()");
		AppLog.log("onStart");
		// A null intent (such as a restart after the process was killed) or a service that is
		// stopping skips the call logic.
		if (!stopping && startIntent != null) {
			isVideoCall = startIntent.getBooleanExtra("isVideo", false);
			if (isVideoCall) {// 是否为视频
				CallEngine ve = CallDispatcher.getVideoEngine();
				AppLog.log("视频模块", ve);
				// A video call without an initialised video engine throws and ends the service.
				if (ve == null) {
					throw new RuntimeException("视频模块未初始化");
				}
				callEngine = ve;// 切换为视频引擎
			}
			String action = startIntent.getStringExtra("from");
			// Callee path: the engine is bound first so it can report the incoming SIP call. When
			// one is already pending, a 60 s timeout is armed and the method returns without
			// setting intentHandled, so a later intent can still start the flow.
			if (action != null && action.equals("becall")) {
				AppLogger.log(AppLogger.LogChannel.Call,
						"服务，被叫，等待sip呼入");
				callEngine.bindService(this);
				if (callEngine.hasPendingIncoming()) {
					handler.removeCallbacks(timeoutRunnable);
					handler.postDelayed(timeoutRunnable, 60 * 1000);
					return;
				}
			}
			if (intentHandled == false) {
				handler.removeCallbacks(timeoutRunnable);
				AppLogger.log(AppLogger.LogChannel.Call, "HandleOneIntent ");
				intentHandled = true;
				// A missing extra means this side is the caller.
				boolean isCaller = startIntent.getBooleanExtra("isCaller", true);
				role = isCaller ? CallRole.A : CallRole.B;
				String phones = startIntent.getStringExtra("phones");
				if (phones == null) {
					AppLogger.log(AppLogger.LogChannel.Call,
							"服务，取phones 为空，serviceStop（）");
					stopCallService();
					return;
				}
				phoneMap = parsePhones(phones);
				callFrom = startIntent.getStringExtra("callfrom");
				if (callFrom == null) {
					callFrom = "other";
				}
				callTactics = startIntent.getIntExtra("callTactics", EtSetting.callTactics.ordinal());
				isVideo = startIntent.getBooleanExtra("isVideo", false);
				// A "phones" value with only blank lines parses to an empty map and stops the
				// service.
				if (phoneMap == null || phoneMap.size() == 0) {
					AppLogger.log(AppLogger.LogChannel.Call,
							"服务，phones为空，serviceStop（）");
					stopCallService();
					return;
				}
				AccountDb.setCallLastBPhone(phones);

				// checkLogin shows its own dialog, whose listeners decide what happens next, so
				// this only returns.
				if (checkLogin() == false) {
					return;
				}

				// 仅主叫要考虑无网络的情况
				if (isCaller && DeviceInfo.getNetType() == NetType.NET_DIS) {
					AppLogger.log(AppLogger.LogChannel.Call, "主叫，无网络");
					// Only the caller is stopped by a missing network; a callee carries on.
					showNoNetworkDialog();
					return;
				}
				// mediaType is still null here, so the state becomes A_waitBAnswer or one of the
				// ringing states.
				updateCallState();
				// From here on, any stop writes a call-log entry.
				beginRecording();

				if (isCaller) {
					AppLogger.log(AppLogger.LogChannel.Call, "主叫，有网络");
					// An available tactic leads to SIP. Otherwise PSTN is used when (tactic is
					// noUse and the ignore setting is on) or PSTN is allowed, since && binds
					// before ||; anything else shows the stop dialog.
					if (CallTactics.values()[callTactics].isAvailable()) {
						// Bound before the 2G/3G dialog as well, so the engine is ready whichever
						// button the user picks.
						callEngine.bindService(this);
						// sip直拨在2G/3G网络下先提示
						if (CallTactics.values()[callTactics] == CallTactics.sipOnly && AccountDb.isCallSipOnlyDialog2G3G() &&
								(DeviceInfo.getNetType() == NetType.NET_2G|| (DeviceInfo.getNetType() == NetType.NET_3G))) {
							// The network type name is formatted into all four dialog strings; the
							// dialog listeners carry the call on or cancel it.
							App.dialogProvider.start(0, new
									CallDialogBuilder(serviceContext, true)
									.setTitle(getString(ResourceUtils.getId("et_call_dialog_SipOnlyDialog2G3G_title"), DeviceInfo.getNetworkTypeName()))
									.setMessageText(getString(ResourceUtils.getId("et_call_dialog_SipOnlyDialog2G3G_msg"), DeviceInfo.getNetworkTypeName()))
									.setNegativeText(getString(ResourceUtils.getId("et_call_dialog_SipOnlyDialog2G3G_cancel"), DeviceInfo.getNetworkTypeName()))
									.setPositiveText(getString(ResourceUtils.getId("et_call_dialog_SipOnlyDialog2G3G_ok"), DeviceInfo.getNetworkTypeName()))
									.showWithPositiveAndNegative(new CallServiceBackDialogListener(
											this), new CallCancelListener(
											this)));
						} else {
							startSipCall();
						}
					} else if (callTactics == CallTactics.noUse.ordinal() && AccountDb.isCallNoUseIgnoreSetting() || AccountDb.isCallCanUsePstn()) {
						startPstnCall();
					} else {
						showPstnStopDialog();
					}
				} else {
					AppLogger.log(AppLogger.LogChannel.Call, "被叫");
					startCalledFlow();// 被叫
				}
			} else {
				// A later intent while a call runs only shows a toast.
				AppLog.toast(serviceContext, getString(ResourceUtils.getId("etcall_call_t_calling")));
			}
		} else if (phoneMap == null || phoneMap.size() == 0) {
			// Reached when the service is stopping or the intent is null; with no numbers loaded
			// there is no call to keep.
			AppLogger.log(AppLogger.LogChannel.Call, "服务，异常启动");
			stopCallService();
			return;
		}

	}

	/**
	 * Shows the dialog used when neither SIP nor PSTN may be used; its listener gets this service.
	 */
	private void showPstnStopDialog() {
		App.dialogProvider.start(0,
				new CallDialogBuilder(
						serviceContext, true)
						.setTitleRes(ResourceUtils
								.getId("et_call_dialog_PstnToStop_title"))
						.setMessageRes(ResourceUtils.getId("et_call_dialog_PstnToStop_msg"))
						.showWithListener(new CallStopClickListener(this)));

	}

	/**
	 * Before media (mediaType null) the state depends on role and isVideo; with audio it is
	 * AOB_audio2video only at sipAB_AOB_AskAudio2Video; video always gives AB_videoing.
	 */
	private void updateCallState() {
		if (mediaType == null) {
			if (role == CallRole.A) {
				callState = CallState.A_waitBAnswer;
			} else {
				callState = isVideo ? CallState.B_ringingVideo: CallState.B_ringingAudio;
			}
		} else if (mediaType == MediaType.audio) {
			if (flowStep == CallFlowStep.sipAB_AOB_AskAudio2Video) {
				callState = CallState.AOB_audio2video;
			} else {
				callState = CallState.AB_audioing;
			}
		} else if (mediaType == MediaType.video) {
			callState = CallState.AB_videoing;
		}
		if (callEngine instanceof DtmfCallEngine) {
			audioRoute = AudioRoute.dtmfAndSpeaker;
		} else {
			audioRoute = AudioRoute.a2vAndSpeaker;
		}
	}

	public CallRole getRole() {
		return role;
	}

	public CallState getCallState() {
		return callState;
	}

	public AudioRoute getAudioRoute() {
		return audioRoute;
	}

	volatile CallRole role = CallRole.A;
	volatile AudioRoute audioRoute = AudioRoute.dtmfAndSpeaker;
	volatile CallState callState = CallState.A_waitBAnswer;

	/**
	 * 被叫时通知栏显示的费率
	 */
	private String buildRateText() {
		// Builds the callee's rate text with a leading "0", since the callee is not charged: the
		// user's unit, or the default unit string when it is empty, followed by the per-minute
		// suffix.
		String unit = user.getUnit();
		return "0" + (StringUtils.isEmpty(unit) ? getString(ResourceUtils.getId("call_unit")) : unit) + getString(ResourceUtils.getId("etcall_call_rate_min"));
	}

	private void showNoNetworkDialog() {
		App.dialogProvider.start(
				ErrorEvents.Event.CallService_OnStart_GetNetWorkState_NET_DIS.ordinal(),
				new CallDialogBuilder(
						serviceContext, true)
						.setTitle(DeviceInfo.getAppContext().getString(ResourceUtils.getId("callbase_no_network")))
						.setMessageText(DeviceInfo.getAppContext().getString(ResourceUtils.getId("callbase_setting")))
						.setPositiveText(DeviceInfo.getAppContext().getString(ResourceUtils.getId("callbase_go_setting")))
						.showWithPositiveAndNegative(new GoSettingListener(this),new CallStopListener(this)));

	}

	/**
	 * Loads the user by the stored uid; a missing record shows the login dialog under the no-login
	 * event id and returns false.
	 */
	protected boolean checkLogin() {
		user = App.db.findById(AccountDb.getUid(), User.class);
		if (user == null) {
			// 未登录，弹窗提示
			App.dialogProvider.start(
					ErrorEvents.Event.CallService_OnStart_Nologin.ordinal(),
					new CallDialogBuilder(
							serviceContext, true)
							.setTitleRes(ResourceUtils
									.getId("et_call_dialog_isUserLogin_title"))
							.setMessageRes(ResourceUtils
									.getId("et_call_dialog_isUserLogin_msg"))
							.setPositiveText(serviceContext
									.getString(ResourceUtils
											.getId("et_call_dialog_isUserLogin_okbut")))
							.showWithPositiveAndNegative(new ConfirmStopDialogListener(this),
									new StopDialogListener(this)));
			return false;
		} else {
			return true;
		}
	}

	/**
	 * A PSTN channel starts the signal monitor without PSTN sampling; because startNetSampler only
	 * ever creates one monitor, later calls here do not change it. The UI is told to redraw the
	 * channel if it is bound.
	 */
	public void setChannel(CallChannel ch) {
		channel = ch;
		if (channel == CallChannel.pstn) {
			startNetSampler(false);
		}
		if (mHandler != null) {
			mHandler.sendEmptyMessage(ServiceMessage.updatePstnSip.ordinal());
		}
	}



	/**
	 * Sets the step and the channel before asking the engine to check registration, so the UI
	 * shows the SIP state before the first result comes back.
	 */
	public void startSipCall() {
		AppLogger.log(AppLogger.LogChannel.Call, "服务，发起直拨");
		setFlowStep(CallFlowStep.sipA_A_Initialization);
		setChannel(CallChannel.sip);// 通知UI更改
		callEngine.startRegisterCheck(user,phoneMap,new VerificationStartListener(this));
	}

	/**
	 * 直拨失败后选择是否转回拨
	 */
	protected void chooseCallRoute() {
		// Falls back to callback only when the tactic is not sipOnly, PSTN is allowed and a phone
		// is bound. Auto tactic or the auto-switch setting switches after 1800 ms; otherwise the
		// user is asked. When fallback is not possible, the engine's pre-check runs with a handler
		// that shows the stop dialog.
		if (CallTactics.values()[callTactics] != CallTactics.sipOnly
				&& AccountDb.isCallCanUsePstn() && AccountDb.isPhoneBound()) {
			if (CallTactics.values()[callTactics] == CallTactics.auto
					|| AccountDb.isCallAutoSipToPstn()
					) {
				// 自动转回拨
				setFlowStep(CallFlowStep.sipA_A_AutoSipToPstn);
				handler.postDelayed(new StartRunnable(this), 1800l);
			} else {
				// 询问是否改用回拨
				setFlowStep(CallFlowStep.sipA_A_AskSipToPstn);
				App.dialogProvider.start(
						ErrorEvents.Event.CallService_MakeSipCall_Fail.ordinal(),
						new CallDialogBuilder(
								serviceContext, true)
								.setTitleRes(ResourceUtils
										.getId("et_call_dialog_SipToPstn_title"))
								.setMessageRes(ResourceUtils
										.getId("et_call_dialog_SipToPstn_msg"))
								.showWithPositiveAndNegative(new CancelDialogListener(this),
										new CancelStopDialogListener(
												this)));
			}
		} else {
			callEngine.startPreCheck(new SipStopDialogHandler(this));

		}
	}

	/**
	 * Marks the channel as PSTN (starting the signal monitor) before the engine checks the answer
	 * phone.
	 */
	public void startPstnCall() {
		AppLogger.log(AppLogger.LogChannel.Call, "服务， 发起回呼");
		setChannel(CallChannel.pstn);
		callEngine.checkAnswerPhone(user,phoneMap,new PstnVerificationListener(this));
	}

	protected void showLoginErrorDialog() {
		App.dialogProvider.start(0,
				new CallDialogBuilder(
						serviceContext, true)
						.setTitle(serviceContext.getString(ResourceUtils.getId("callbase_call_error")))
						.setMessageText(serviceContext.getString(ResourceUtils.getId("callbase_call_login")))
						.setPositiveText(serviceContext.getString(ResourceUtils.getId("callbase_login")))
						.showWithPositiveAndNegative(new ConfirmStopDialogListener2(this), new StopDialogCancelListener(this)));
	}

	/**
	 * Codes "-1" and "-2" stop silently. For "0000" the body is read as "key=value;..." pairs and
	 * a "msg" value replaces it, so "code=1;msg=Busy" becomes "Busy"; split with -1 makes "msg="
	 * give an empty text. The dialog appears only while the call notification is showing.
	 */
	public void showCallError(String resultCode, String msgTitle, String msgBody) {
		if (resultCode.equals("-1") || resultCode.equals("-2")) {
			stopCallService();
		} else {
			AppLog.log("notificationShowing:"+ notifying+"++"+ resultCode);
			AppLog.log("notificationShowing:"+ msgBody);
			if (resultCode.trim().equals("0000")) {
				String[] ssm = msgBody.split(";");
				for (String string : ssm) {
					// Skips blank entries and entries that start with '=' or have no '='.
					if (!string.trim().equals("") && string.indexOf("=") > 0) {
						String[] vals = string.split("=", -1);
						if ("msg".equals(vals[0])) {
							msgBody = vals[1];
						}
					}
				}
			}
			if (notifying) {
				App.dialogProvider.start(
						ErrorEvents.Event.CallService_CallTaskOnError.ordinal(),
						new CallDialogBuilder(
								serviceContext, true)
								.setTitle(msgTitle)
								.setMessageText(msgBody)
								.showWithListener(new CallStopCancelClickListener(this)));
			}
		}
	}

	/**
	 * Ignored once the notification is gone, so no confirm dialog pops up after the call ended.
	 */
	public void updateFlowStep(CallFlowStep flowStep) {
		if (notifying) {
			setFlowStep(flowStep);
			confirmTask();
		}
	}

	protected void confirmTask() {
		App.dialogProvider.start(
				ErrorEvents.Event.CallService_CallTaskOnAsk.ordinal(),
				new CallDialogBuilder(
						serviceContext, true)
						.setTitleRes(ResourceUtils
								.getId("et_call_dialog_CallTaskOnAsk_title"))
						.setMessageRes(ResourceUtils
								.getId("et_call_dialog_CallTaskOnAsk_msg"))
						.showWithPositiveAndNegative(new ConfirmDialogListener(
								this), new DialogStopListener(this)));

	}

	/**
	 * The callee is charged nothing, so cost is 0 and the free title is shown; the engine then
	 * reports status through a NullCallbackAdapter bound to this service.
	 */
	private void startCalledFlow() {
		cost = 0;
		rateText = buildRateText();
		notificationTitle = getString(ResourceUtils.getId("etcall_call_packagename_free"));
		if (isVideoCall) {
			setFlowStep(CallFlowStep.sipB_B_VideoInitialization);
		} else {
			setFlowStep(CallFlowStep.sipB_B_Initialization);
		}
		setChannel(CallChannel.sip);// 通知UI更改
		callEngine.setStatusListener(user, phoneMap, new NullCallbackAdapter(this));

	}


	/**
	 * Arms the one-time call log and shows the ongoing-call notification.
	 */
	public void beginRecording() {
		recordPending = true;
		showCallingNotification(App.AppUtils.getCallingIntent());
	}

	// ----------------通知栏--------------
	protected boolean notifying = false;// 通知状态

	/**
	 * The notification is tagged with the package name, the same tag showCallingNotification uses.
	 */
	protected void cancelCallNotification() {
		notifying = false;
		AppLogger.log(AppLogger.LogChannel.Call, "通话中通知栏，取消");
		CallNotifier.getInstance(DeviceInfo.getAppContext()).cancel(getPackageName());
	}

	protected void showCallingNotification(Intent extraIntent) {
		AppLogger.log(AppLogger.LogChannel.Call, "通话中通知栏，启动，isCaller：" + role);
		CallNotifier
				.getInstance(DeviceInfo.getAppContext())
				.showCalling((getPackageName()),
						(ResourceUtils
								.getId("calling_notification_title")),
						ResourceUtils
								.getId("calling_notification_msg"),
						true, extraIntent);
		notifying = true;
	}

	/**
	 * 解析按行分隔的号码，去掉+号后多余的0和号码中的-
	 */
	private LinkedHashMap<String, PhoneEntry> parsePhones(String phones) {
		// Splits on '\n' and skips blank lines; non-blank lines keep their surrounding whitespace.
		// Extra zeros after '+' go: "+0086138" turns into "+86138" (zerocount stops at 3). Then
		// '-' is removed, and the contact lookup uses the number before that removal.
		String[] arr = phones.split("\n");
		LinkedHashMap<String, PhoneEntry> map = new LinkedHashMap<String, PhoneEntry>();

		for (String phone : arr) {
			if (phone.trim().equals("")) // 空项
				continue;
			if (phone.length() > 1 && phone.startsWith("+")) {// 号码为+号开头
				int zerocount = 1;
				// For "+000" the loop runs to the end and the number becomes "+".
				while (phone.length() > zerocount) {
					if (phone.charAt(zerocount) != '0') {
						break;
					} else {
						zerocount++;
					}
				}
				if (1 < zerocount) {
					phone = "+" + phone.substring(zerocount, phone.length());
				}
			}

			ContactEntity entity = null;
			if (App.contactService != null) {
				entity = App.contactService.getContact(phone);
			}
			PhoneEntry entry = new PhoneEntry();
			String numTemp=phone.replaceAll("-", "");
			entry.setNumber(numTemp);
			if (entity != null) {
				entry.setName(entity.getName());
				entry.setContactUri(entity.getContactUri());
			}
			// A repeated number replaces the entry but keeps its first position in the
			// LinkedHashMap.
			map.put(numTemp, entry);
		}
		return map;
	}

	/**
	 * Only moves forward or stays equal. A lower step, such as sipA_A_Answered (8) after
	 * sipAB_B_Answered (11), is logged and still refreshes the UI, but leaves flowStep unchanged.
	 */
	public void setFlowStep(CallFlowStep callFlowStep) {
		AppLogger.log(AppLogger.LogChannel.Call, "调用状态：" + callFlowStep.name());
		if (callFlowStep.ordinal() < flowStep.ordinal()) {
			if (mHandler != null) {
				mHandler.sendEmptyMessage(ServiceMessage.updateUi.ordinal());
			}
		} else {
			flowStep = callFlowStep;
			AppLogger.log(AppLogger.LogChannel.Call, "内部状态：" + callFlowStep.name());
			if (mHandler != null) {
				mHandler.sendEmptyMessage(ServiceMessage.updateUi.ordinal());
			}
		}
	}

	/**
	 * Synchronized, and runs only once because of stopping. It records the call and hangs up; then
	 * a bound UI gets a serviceStop message and onUnbind calls stopSelf, while without a UI it
	 * stops at once.
	 */
	public synchronized void stopCallService() {

		AppLog.log(AppLog.trace(1) + "serviceStop");
		AppLogger.log(AppLogger.LogChannel.Call, "服务，serviceStop()");

		if (stopping) {
			return;
		}

		stopping = true;
		recordCall();

		callEngine.denyOrHangup(false);

		if (mHandler != null) {
			mHandler.sendEmptyMessage(ServiceMessage.serviceStop.ordinal());
		} else {
			AppLogger.log(AppLogger.LogChannel.Call, "服务，serviceStop()，stopSelf（）");
			AppLog.log("stopSelf");
			stopSelf();
		}
	}

	boolean stopping = false;

	/**
	 * The UI's handler from CallBinder.setHandler, cleared in onUnbind; every message to the UI
	 * checks it for null first.
	 */
	Handler mHandler;
	public boolean bound = false;

	/**
	 * Returns null while stopping, so no new client can attach; every bind otherwise gets a new
	 * CallBinder.
	 */
	@Override
	public IBinder onBind(Intent arg0) {
		AppLog.log("onBind");
		if (stopping) {
			return null;
		}
		bound = true;
		AppLogger.log(AppLogger.LogChannel.Call, "服务，onBind()");
		return new CallBinder();
	}

	/**
	 * Reached because onUnbind returns true; a rebind while still marked bound throws.
	 */
	@Override
	public void onRebind(Intent intent) {
		AppLogger.log(AppLogger.LogChannel.Call, "服务，onRebind()");
		AppLog.log("onRebind");
		if (bound) {
			throw new RuntimeException("more onRebind:" + intent);
		}
		bound = true;
	}

	/**
	 * Drops the UI handler under its lock, then stops the service if it is a PSTN call not waiting
	 * for auto-answer, if a stop is in progress, or if no numbers were loaded. Returns true so the
	 * next bind calls onRebind.
	 */
	@Override
	public boolean onUnbind(Intent intent) {
		AppLogger.log(AppLogger.LogChannel.Call, "服务，onUnbind()");
		AppLog.log("onUnbind");
		if (mHandler != null) {
			synchronized (mHandler) {
				mHandler.removeCallbacksAndMessages(null);
				mHandler = null;
			}
		}
		bound = false;
		if (channel == CallChannel.pstn) {
			if (waitingAutoAnswer) {
				AppLogger.log(AppLogger.LogChannel.Call,
						"服务，onUnbind()等待自动接听的serviceStop（）");
			} else {
				AppLog.log("stopSelf,autoListenOpen超时了");
				stopSelf();
			}
		}
		if (stopping) {
			AppLogger.log(AppLogger.LogChannel.Call, "服务，onUnbind,stopSelf()");
			AppLog.log("stopSelf关闭中，由之前serviceStop()发起，现在收到界面的断开，应该立即停止");
			stopSelf();
		}
		if (phoneMap == null || phoneMap.size() == 0) {
			AppLog.log("stopSelf异常时及时关闭服务");
			stopSelf();
		}
		super.onUnbind(intent);
		return true;
	}

	/**
	 * answerTime is set before the flow step, so the UI's updateUi message already sees the timer
	 * start. The quality runnable is removed before it is posted, so it never runs twice.
	 */
	public void onIncomingAnswered() {
		AppLogger.log(AppLogger.LogChannel.Call,
				"服务，作为被叫，接听完成");
		incomingAnswered = true;
		proximityLock.release();
		speakerOn = false;
		callEngine.setSpeakerOn(speakerOn);
		answerTime = new Date();
		setFlowStep(CallFlowStep.sipAB_B_Answered);
		callEngine.answer();
		handler.removeCallbacks(netQualityRunnable);
		handler.post(netQualityRunnable);
	}

	public boolean isProximityHeldAsCallee() {
		return role == CallRole.B && proximityLock.isHeld();
	}

	/**
	 * Gives the bound UI direct access to the service's fields and actions.
	 */
	public class CallBinder extends Binder {

		/**
		 * The old handler's pending messages are cleared so it gets no late updates.
		 */
		public void setHandler(Handler handler) {
			if (mHandler != null)
			{
				mHandler.removeCallbacksAndMessages(null);
			}
			mHandler = handler;
		}

		/**
		 * For SIP the hang-up step depends on role, and hangUpTime is stamped so recordCall can
		 * compute the duration; PSTN only sets its hang-up step. Both paths end in
		 * stopCallService.
		 */
		public void hangUp() {// 挂断
			hangUpRequested = true;
			AppLogger.log(AppLogger.LogChannel.Call, "服务，Binder收到hangUp()");
			if (proximityLock.isHeld()) {
				proximityLock.release();
			}
			if (channel == CallChannel.sip) {
				if (role == CallRole.A) {
					setFlowStep(CallFlowStep.sipAB_A_Hangup);
				} else {
					setFlowStep(CallFlowStep.sipAB_B_Hangup);
				}
				hangUpTime = new Date();
				callEngine.denyOrHangup(role == CallRole.B && proximityLock.isHeld() ? true : false);
			} else {
				setFlowStep(CallFlowStep.pstnA_A_Hangup);
			}
			if (role == CallRole.B && proximityLock.isHeld()) {
				proximityLock.release();
			}

			stopCallService();
		}

		/**
		 * toggle为true时切换外放，否则读取当前外放状态
		 */
		public boolean toggleSpeaker(boolean toggle) { // 外放
			if (toggle) {
				speakerOn = !speakerOn;
				if (!callEngine.setSpeakerOn(speakerOn)) {
					speakerOn = !speakerOn;
				}
			} else {
				speakerOn = AudioModeUtil.isSpeakerOn(serviceContext);
			}
			return speakerOn;
		}

		public CallFlowStep getFlowStep() {
			return flowStep;
		}

		public CallChannel getChannel() {
			return channel;
		}

		public LinkedHashMap<String, PhoneEntry> getPhoneMap() { // 拨打的电话列表
			return phoneMap;
		}

		public String getNotificationTitle() {
			return notificationTitle;
		}

		public String getRateText() {// 通话费率
			return rateText;
		}

		public Date getAnswerTime() {// 通话计时
			return answerTime;
		}

		public CallRole getRole() {
			return role;
		}

		public CallState getCallState() {
			return callState;
		}

		public AudioRoute getAudioRoute() {
			return audioRoute;
		}

		public void sendDtmf(char c) {
			callEngine.sendDtmf(c);
		}

		/**
		 * Sends the last quality again, for example to a UI that just bound; nothing is sent
		 * before the first sample.
		 */
		public void refreshNetQuality() {
			if (netQuality != null) {
				postNetQuality(netQuality);
			}
		}

		public int getCallDuration() {
			return callDuration;
		}

		public double getCost() {
			return cost;
		}

		/**
		 * Bytes used since onCreate, from the difference of the device traffic counters.
		 */
		public double getCallFlow() {// 通话流量
			return DeviceInfo.getTotalTrafficBytes() - startTime;
		}
	}

	// ---------------网络状态监听--------------------------//

	SignalMonitor signalMonitor;
	/**
	 * The last quality posted; it stays null until the first sample.
	 */
	NetQuality netQuality;
	long[] lastTraffic = new long[2];
	List<Long> udpSamples = new ArrayList<Long>();
	double udpSum = 0;
	double sampleAverage = 0;
	int sampleFailCount = 0;
	/**
	 * Posted when the callee answers; onDestroy removes it.
	 */
	Runnable netQualityRunnable = new CallTimerRunnable(this);
	/**
	 * Once cleared by onTrafficSample, no more samples are averaged.
	 */
	boolean samplingEnabled = true;
	/**
	 * Running totals of [received, sent] over the samples in trafficSamples.
	 */
	double[] trafficSum = new double[2];
	/**
	 * After each add, the oldest entry is dropped once there are 4, so the window holds at most 3
	 * samples.
	 */
	List<long[]> trafficSamples = new ArrayList<long[]>(4);

	/**
	 * 根据最近几次的收发数据估算网络质量
	 */
	void onTrafficSample(long[] sample) {
		if (mHandler != null) {
			if (channel == CallChannel.pstn) {
				startNetSampler(true);
			} else if (samplingEnabled && sampleFailCount <= 4) {
				trafficSum[0] += sample[0];
				trafficSum[1] += sample[1];
				trafficSamples.add(sample);
				if (trafficSamples.size() >= 4) {
					long[] oldest = trafficSamples.get(0);
					trafficSum[0] = trafficSum[0] - oldest[0];
					trafficSum[1] = trafficSum[1] - oldest[1];
					trafficSamples.remove(0);
				}
				double received = trafficSum[0] / trafficSamples.size();
				// 接听前数据量偏少，适当放宽
				if (flowStep.ordinal() < CallFlowStep.sipAB_B_Answered.ordinal() && received < 20.0) {
					received += 20.0;
				}
				NetQuality quality;
				if (received > 35.0) {
					quality = NetQuality.GOOD;
				} else if (received > 24.0) {
					quality = NetQuality.NORMAL;
				} else if (received > 16.0) {
					quality = NetQuality.BAD;
				} else if (received > 10.0) {
					quality = NetQuality.EXTREMELY_BAD;
				} else {
					quality = NetQuality.NO_DATA;
				}
				AppLogger.log(AppLogger.LogChannel.Call,
						"接收=" + trafficSum[0] / trafficSamples.size() + "发送=" + trafficSum[1] / trafficSamples.size());
				AppLog.log(Double.valueOf(received), quality);
				postNetQuality(quality);
			} else {
				// Turns averaging off for the rest of the call.
				samplingEnabled = false;
				startNetSampler(false);
			}
		}
	}

	/**
	 * Creates the monitor once; later calls, even with another samplePstn value, leave the running
	 * monitor as it is.
	 */
	private void startNetSampler(boolean samplePstn) {
		if (signalMonitor == null) {
			signalMonitor = new SignalMonitor(serviceContext);
			signalMonitor.start(new SignalLevelListener(this), NetQuality.values().length, samplePstn);
		}
	}

	/**
	 * The value is kept even with no UI bound, so refreshNetQuality can send it later.
	 */
	void postNetQuality(NetQuality quality) {
		if (mHandler != null) {
			Message message = mHandler.obtainMessage();
			message.what = ServiceMessage.updateNetQuality.ordinal();
			message.obj = quality;
			mHandler.sendMessage(message);
		}
		netQuality = quality;
	}

	/**
	 * Only the binder's SIP hang-up sets hangUpTime, so this stays true for PSTN calls.
	 */
	public boolean isNotHungUp() {
		return hangUpTime == null;
	}

	/**
	 * Callbacks for wallet prompts, rates, verification failures, answers and SIP loss; this class
	 * does not implement it.
	 */
	public interface CallEventListener {

		void onWalletPrompt();

		void onRateReceived(String feeName, double rate);

		void onVerificationFail(String resultCode, String msgTitle, String msgBody);

		void onAnswered();

		void onPeerAnswered();

		void onSipLost();

	}

	/**
	 * A yes/no answer to a confirmation.
	 */
	public interface CallConfirmListener {

		void onConfirmed();

		void onRejected();

	}

}
