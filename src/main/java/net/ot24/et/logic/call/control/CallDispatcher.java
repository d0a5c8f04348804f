/*
 * Holds static call-control state for the whole process: the in-call engine and storage type set
 * through setHandlers, a backup engine, the bound call service and its listeners. Lifecycle calls
 * go to each engine that is non-null. Events and SIP responses reach only the in-call engine, cast
 * to its concrete type. Until setHandlers supplies an engine, the forwarding methods find it null
 * and do nothing.
 */
package net.ot24.et.logic.call.control;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

import net.ot24.et.logic.call.service.CallBaseService;
import net.ot24.et.logic.call.service.strategy.CallEngine;
import net.ot24.et.logic.call.service.strategy.DtmfCallEngine;
import net.ot24.et.logic.call.service.strategy.VoipCallService;
import net.ot24.et.logic.entity.User;
import net.ot24.et.utils.AppLog;

public class CallDispatcher {

	private static boolean running = false;
	/** 内呼处理者 */
	private static CallEngine inCallHandler = null;

	/** 备用呼叫处理者 */
	private static CallEngine backupHandler = null;

	/** 当前存储方式 */
	private static StorageType storageType = null;

	/** 当前的服务实例 */
	private static CallBaseService callService = null;
	/** 服务绑定监听器 */
	private static Set<CallListener> listeners = new HashSet<CallListener>();

	/**
	 * Replaces the in-call engine and the storage type together and leaves the backup engine
	 * untouched.
	 */
	public static void setHandlers(CallEngine inCallHandler,
			StorageType storageType) {
		CallDispatcher.inCallHandler = inCallHandler;
		CallDispatcher.storageType = storageType;
	}

	/** 获得内呼处理者 */
	public static CallEngine getCallEngine() {
		return inCallHandler;
	}

	/** 获得当前存储方式 */
	public static StorageType getRecordMode() {
		return storageType;
	}

	/** 获得备用处理者 */
	public static CallEngine getVideoEngine() {
		return backupHandler;
	}

	/** 枚举：存储方式 */
	public enum StorageType {
		/** 系统调用 */
		system,
		/** 直接从数据库 */
		db,
	}

	/** 当前的动作事件 */
	public static enum CallDispatcherEvent {
		/** 接收到了呼出接听信息 */
		receiveSipCalledAnswered,
		/** 接收到了8001 in 消息 */
		receiveSip8001in,
		/** 接收到SIP注销事件 */
		receiveSipLost,
	}

	/** 与App相关联 */
	public static void attachActivity(Activity activity) {
		if (inCallHandler != null) {
			inCallHandler.attachActivity(activity);
		}
		if (backupHandler != null) {
			backupHandler.attachActivity(activity);
		}
	}

	/** 与App解除 */
	public static void release() {
		if (inCallHandler != null) {
			inCallHandler.onDetach();
		}
		if (backupHandler != null) {
			backupHandler.onDetach();
		}
	}

	/** 利用当前用户进行初始化 */
	public static void updateAccount(User user) {
		if (inCallHandler != null) {
			inCallHandler.onLoginSuccess(user);
		}
		if (backupHandler != null) {
			backupHandler.onLoginSuccess(user);
		}
	}

	// #呼叫同步

	public static void startPush() {
		if (inCallHandler != null) {
			inCallHandler.startPush();
		}
		if (backupHandler != null) {
			backupHandler.startPush();
		}
	}

	/** 注销内呼处理者的SIP */
	public static void unregisterSip() {
		// Only the in-call engine is asked to unregister; the backup engine is not called here.
		if (inCallHandler != null) {
			inCallHandler.unregisterSip();
		}
	}

	// #呼叫相关的事件分发
	/** 实际的分发 */
	public static void dispatchEvent(CallDispatcherEvent event) {
		// 根据事件类型分发给当前的内呼处理者
		if (inCallHandler != null
				&& inCallHandler instanceof DtmfCallEngine) {
			// A DtmfCallEngine is matched first. An engine that is neither DtmfCallEngine nor
			// VoipCallService receives no events, and neither does a null engine.
			switch (event) {
			case receiveSip8001in:
				((DtmfCallEngine) inCallHandler).acceptCall();
				break;
			case receiveSipCalledAnswered:
				((DtmfCallEngine) inCallHandler).notifyPeerAnswered();
				break;
			case receiveSipLost:
				((DtmfCallEngine) inCallHandler).onSipLost();
				break;
			}
		} else if (inCallHandler != null
				&& inCallHandler instanceof VoipCallService) {
			switch (event) {
			case receiveSip8001in:
				((VoipCallService) inCallHandler).onIncomingCall();
				break;
			case receiveSipCalledAnswered:
				// 被叫已接听：与DtmfCallEngine.notifyPeerAnswered相同，通知对方接听
				((VoipCallService) inCallHandler).notifyPeerAnswered();
				break;
			case receiveSipLost:
				((VoipCallService) inCallHandler).onSipLost();
				break;
			}
		}
	}

	// #服务的绑定、解除绑定管理
	public static void setService(CallBaseService service) {
		System.out.println(AppLog.trace(1) + "----");
		// Passing null marks the service as gone. Listeners then get onServiceUnbound, and
		// isServiceRunning returns false.
		callService = service;
		notifyListeners(service);
	}

	/** 获得当前的服务实例 */
	public static CallBaseService getService() {
		return callService;
	}

	/** 绑定服务监听器 */
	public static interface CallListener {
		void onServiceBound();

		void onServiceUnbound();
	}

	/** 通知所有监听器 */
	private static void notifyListeners(CallBaseService service) {
		// Listeners are called in HashSet iteration order, which is unspecified.
		if (listeners.size() > 0) {
			for (CallListener l : listeners) {
				if (service == null) {
					l.onServiceUnbound();
				} else {
					l.onServiceBound();
				}
			}
		}
	}

	// #SIP响应日志
	/**
	 * 把Sip注册情况反馈
	 * */
	public static void dispatchResponse(String msg) {
		// SIP response text reaches only a VoipCallService engine. With any other engine, or none,
		// it is dropped.
		if (inCallHandler != null
				&& inCallHandler instanceof VoipCallService) {
			((VoipCallService) inCallHandler).onSipResponse(msg);
		}
	}

	// #Utils
	// 当前服务是否存在且未挂断
	public static boolean isServiceRunning() {
		// True only when a service is bound and that service reports it has not hung up.
		return callService != null && callService.isNotHungUp();
	}
}
