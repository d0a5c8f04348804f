/*
 * Receives the app's SIP call broadcasts and routes each one to a private handler. Each action is
 * the running package name plus a suffix such as .INVITE, .TERM or .RING. Most handlers turn the
 * broadcast into a CallDispatcher event or response. An incoming invite may instead start the call
 * service, and an audio-module failure shows a dialog. Each handler appends a note to a shared
 * StringBuffer, which onReceive writes to two logs after dispatch.
 */
package net.ot24.et.logic.call.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.ot24.et.App;
import net.ot24.et.config.CallConfig;
import net.ot24.et.db.EtSetting;
import net.ot24.et.log.AppLogger;
import net.ot24.et.logic.call.control.CallDispatcher;
import net.ot24.et.logic.db.AccountDb;
import net.ot24.et.ui.dialog.CallDialogBuilder;
import net.ot24.et.utils.AppLog;
import net.ot24.et.utils.ResourceUtils;

/**
 * 接收 sip 呼叫广播
 * 
 */
public class CallBroadcastListener extends BroadcastReceiver {

	public CallBroadcastListener() {

	}

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		// Actions are compared against this package name, so for package p only p.INVITE, p.TERM
		// and the other listed actions are handled; any other action is only logged.
		String pkg = context.getPackageName();
		StringBuffer sb = new StringBuffer();
		sb.append("CallBroadcastListener");
		sb.append("\naction:").append(action);

		AppLog.log(intent.toURI());

		// UICALL is only logged, and no call handling follows for it.
		if ((pkg + ".UICALL").equals(action)) {
			AppLog.log(context, "EtBase没有更新");
		} else if ((pkg + ".INVITE").equals(action)) {
			handleInvite(context, intent, sb);
		} else if ((pkg + ".TERM").equals(action)) {
			handleTerm(context, intent, sb);
		} else if ((pkg + ".AUDIO_EXCEPTION").equals(action)) {
			handleAudioException(context, intent, sb);
		} else if ((pkg + ".RESP").equals(action)) {
			handleResponse(context, intent, sb);
		} else if ((pkg + ".RING").equals(action)) {
			handleRing(context, intent, sb);
		} else if ((pkg + ".ANSWER").equals(action)) {
			handleCalledAnswered(context, intent, sb);
		}

		// Logging happens after dispatch so the buffer holds the handler's note; an unmatched
		// action logs just the action line.
		AppLog.log(sb.toString());
		AppLogger.log(AppLogger.LogChannel.BSK, sb.toString());
	}

	/**
	 * 被叫已接听
	 */
	private void handleCalledAnswered(Context context, Intent intent, StringBuffer sb) {
		sb.append("\n被叫已接听，ring");

		CallDispatcher.dispatchEvent(CallDispatcher.CallDispatcherEvent.receiveSipCalledAnswered);
	}

	/**
	 * SIP直拨，振铃
	 */
	private void handleRing(Context context, Intent intent, StringBuffer sb) {
		sb.append("\nsip直拨，ring");

		CallDispatcher.dispatchEvent(CallDispatcher.CallDispatcherEvent.receiveSip8001in);
	}

	/**
	 * SIP直拨，收到服务器结果
	 */
	private void handleResponse(Context context, Intent intent, StringBuffer sb) {
		sb.append("\nsip直拨，收到结果");

		// The resp extra is passed on as it is, and it is null when the broadcast did not carry
		// it.
		String result = intent.getStringExtra("resp");
		CallDispatcher.dispatchResponse(result);
	}

	/**
	 * sip挂断
	 */
	private void handleTerm(Context context, Intent intent, StringBuffer sb) {
		sb.append("\nsip挂断");
		CallDispatcher.dispatchEvent(CallDispatcher.CallDispatcherEvent.receiveSipLost);
	}
	
	/**
	 * 自家音频模块初始化失败
	 */
	private void handleAudioException(Context context, Intent intent, StringBuffer sb) {

		sb.append("\n自家音频模块初始化失败");
		
		CallDialogBuilder callDialogBuilder = new CallDialogBuilder(
				context, true);

		// The only button is the positive one, and its callback forwards to
		// App.AppUtils.handleAudioException through CallBroadcastDialogListener.
		App.dialogProvider.start(0, callDialogBuilder
				.setTitleRes(ResourceUtils.getId("et_call_audio_exception_title"))
				.setMessageRes(ResourceUtils.getId("et_call_audio_exception_message"))
				.setPositiveText(context.getString(ResourceUtils.getId("et_call_audio_exception_okbuttom")))
				.showWithPositive(new CallBroadcastDialogListener(this)));
	}

	/**
	 * sip呼入
	 */
	private void handleInvite(Context context, Intent intent, StringBuffer sb) {
		String from = intent.getStringExtra("from");
		CallConfig.CallTactics callTactics = EtSetting.getCallTactics();
		sb.append("\nsip呼入:" + from);

		// An invite from 8001 is handled like a RING broadcast: it dispatches receiveSip8001in and
		// does not start a callee service.
		if ("8001".equals(from)) {
			CallDispatcher.dispatchEvent(CallDispatcher.CallDispatcherEvent.receiveSip8001in);
		} else {
			// Other callers are dropped unless the account allows being called; otherwise the call
			// service starts as callee, with the caller as its phone list.
			if (!AccountDb.isCallAsBeCall()) {
				return;
			}

			Intent i = new Intent(context, App.AppUtils.getCallServiceClass());
			i.putExtra("isCaller", false);
			i.putExtra("phones", from);
			// The tactic travels as an int ordinal, so reordering the CallTactics constants
			// changes what the service reads back.
			i.putExtra("callTactics", callTactics.ordinal());

			context.startService(i);
		}
	}

}
