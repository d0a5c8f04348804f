/*
 * Drives one push connection through nested states. DefaultState holds the connectivity receiver
 * and routes commands by network availability, and SleepState waits for a network. RunState
 * creates the client and tears it down when it exits; OffState, RegState and IdleState sit under
 * it, so the client is kept while control moves among them. The public methods only post events
 * (start also stores the profile), so state work runs on the machine's thread. A destroy ends by
 * killing the process.
 */
package net.ot24.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;

import net.ot24.mqtt.PahoJni;
import net.ot24.et.utils.NetUtils;
import net.ot24.util.State;
import net.ot24.util.StateMachine;

/**
 * 一个网络连接的状态机
 */

class PushFsm extends StateMachine {
	/**
	 * Events in the 100s are commands from the public methods, the 200s are posted by states to
	 * themselves, and the 300s report network or connection changes.
	 */
	static final int EVENT_START = 100;
	static final int EVENT_DESTROY = 101;
	static final int EVENT_PING = 102;
	static final int EVENT_RECONNECT = 103;
	static final int EVENT_CONNECT = 200;
	static final int EVENT_REGISTER = 201;
	static final int EVENT_AWAKE = 202;
	static final int EVENT_NETWORK_READY = 300;
	static final int EVENT_NETWORK_LOST = 301;
	static final int EVENT_NETWORK_CHANGED = 302;
	static final int EVENT_CONNECTION_LOST = 303;
	/**
	 * DELAY_SHORT is the 3 s gap between registration retries; DELAY_AWAKE is the 10-minute
	 * (600,000 ms) ping period in IdleState.
	 */
	static final long DELAY_SHORT = 3000L;
	static final long DELAY_AWAKE = 600000L;
	
	Context appContext;
	DefaultState defaultState = new DefaultState();				// 默认状态, 负责Fsm的异常入口和退出处理
	ExitState exitState = new ExitState();						// Fsm退出状态
	SleepState sleepState = new SleepState();					// 休眠状态，或者说没连网络的状态
	RunState runState = new RunState();							// 有网络，但需要创建和关闭client
	RegState regState = new RegState();							// 已经创建client，请求服务器注册
	OffState offState = new OffState();							// 已经创建client，但未连上服务器，待触发
	IdleState idleState = new IdleState();						// 已经注册到服务器，可以运转起来
	
	/**
	 * Set in RunState.handleConnect and nulled in RunState.exit, so a non-null client means
	 * runState is active.
	 */
	PahoJni client;
	PushProfile profile = null;
	
	void logInfo(String text) {
		Logger.info("PushFsm", text);
	}
	
	void logTransition(String name, String event) {
		Logger.info("PushFsm", name+ ":" + event);
	}
	
	void logError(String name, String event) {
		Logger.error("PushFsm", name + ":" + event);
	}
	
	public PushFsm(Context context) {
		super("PushFsm");
		this.appContext = context.getApplicationContext();
		setupStates();
		startMachine();
	}
	
	/**
	 * Exit, Sleep and Run are children of Default; Off, Reg and Idle are children of Run.
	 */
	void setupStates() {
		addState(this.defaultState);
		addState(this.exitState, this.defaultState);
		addState(this.sleepState, this.defaultState);
		addState(this.runState, this.defaultState);
		addState(this.offState, this.runState);
		addState(this.regState, this.runState);
		addState(this.idleState, this.runState);		
		setInitialState(this.defaultState);
	}
	
	/**
	 * profile must be non-null: it is dereferenced here and read later by RunState and RegState.
	 */
	public void start(PushProfile profile) {
		logTransition("start", 
				"host:" + profile.getHost() + 
				" user:" + profile.getUser() + 
				" topic:" + profile.getTopic());
		this.profile = profile;
		sendMessage(EVENT_START);
	}
	
	public void ping() {
		logInfo("ping");
		sendMessage(EVENT_PING);
	}
	
	public void reconnect() {
		logInfo("reconnect");
		sendMessage(EVENT_RECONNECT);
	}
	
	public void destroy() {
		logInfo("destroy");
		sendMessage(EVENT_DESTROY);
	}
	
	@Override
	protected void onHalting() {
		logInfo("onHalting");
		quit();
	}
	
	/**
	 * Kills the whole process, not just the machine.
	 */
	@Override
	protected void onQuitting() {
		logInfo("onQuitting");
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	class DefaultState extends State {
		int networkType = 0;
		BroadcastReceiver receiver = new NetworkReceiver(this);
		
		/**
		 * Runs on the broadcast thread and only posts events. A changed network type gives
		 * NETWORK_CHANGED; an unchanged type gives READY or LOST, depending on availability.
		 * Example: Wi-Fi to mobile gives CHANGED, while a repeated mobile broadcast with data
		 * gives READY.
		 */
		void onNetworkChanged(Intent intent) {
			int type = currentNetworkType();
			if (networkType != type) {
				networkType = type;
				sendMessage(EVENT_NETWORK_CHANGED);
			} else {
				if (NetUtils.isNetworkAvailable(appContext)) {
					sendMessage(EVENT_NETWORK_READY);
				} else {
					sendMessage(EVENT_NETWORK_LOST);
				}
			}
		}
		
		/**
		 * With no active network this returns 0, the same value as
		 * ConnectivityManager.TYPE_MOBILE. Dropping from mobile to no network is therefore not a
		 * type change and is reported as NETWORK_LOST.
		 */
		int currentNetworkType() {
			ConnectivityManager cm = (ConnectivityManager)appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			return info != null ? info.getType() : 0;
		}
		
		@Override
		public void enter() {
			this.networkType = this.currentNetworkType();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			appContext.registerReceiver(this.receiver, intentFilter);
		}
		
		@Override
		public void exit() {
			appContext.unregisterReceiver(this.receiver);
		}
		
		@Override
		public boolean processMessage(Message msg) {
			logTransition("DefaultState", "processMessage:" + msg);
			switch (msg.what) {
			case EVENT_PING:
			case EVENT_RECONNECT:
			case EVENT_START:
				if (NetUtils.isNetworkAvailable(appContext))
					transitionTo(runState);
				else
					transitionTo(sleepState);
				break;
			case EVENT_DESTROY:
				transitionTo(exitState);
				break;
			default:
				logError("DefaultState", "Error! unhandled message" + msg);
				return false;
			}
			return true;
		}
	}
	
	class ExitState extends State {
		@Override
		public void enter() {
			logTransition("ExitState", "enter");
			transitionToHaltingState();
		}
		
		@Override
		public void exit() {
			logTransition("ExitState", "exit");
		}
		
		@Override
		public boolean processMessage(Message msg) {
			return true;
		}
	}
	
	class SleepState extends State {
		@Override
		public void enter() {
			logTransition("SleepState", "enter");
		}
		
		@Override
		public void exit() {
			logTransition("SleepState", "exit");
		}
		
		/**
		 * Network-related events and ping or reconnect move to runState only if a network is now
		 * available; anything else returns false.
		 */
		@Override
		public boolean processMessage(Message msg) {
			logTransition("SleepState", "processMessage:" + msg);
			boolean ret = true;
			switch (msg.what) {
			case EVENT_NETWORK_READY:
			case EVENT_PING:
			case EVENT_RECONNECT:
			case EVENT_NETWORK_CHANGED:
				if (NetUtils.isNetworkAvailable(appContext))
					transitionTo(runState);
				break;
			case EVENT_NETWORK_LOST:
				break;
			default:
				logError("SleepState", "Error! unhandled message" + msg);
				ret = false;
				break;
			}
			return ret;
		}
	}
	
	class RunState extends State {
		@Override
		public void enter() {
			logTransition("RunState", "enter");
			// Availability is checked again on entry. CONNECT goes to the front of the queue, so
			// the client is created before any already queued event is handled.
			if (!NetUtils.isNetworkAvailable(appContext))
				transitionTo(sleepState);
			else
				sendMessageAtFrontOfQueue(obtainMessage(EVENT_CONNECT));		
		}
		
		@Override
		public void exit() {
			logTransition("RunState", "exit");
			// Each teardown step has its own try, so a failing unsubscribe or disconnect still
			// lets close run.
			if (client != null) {
				try {
					client.unsubscribe(profile.getTopics());
				} catch (Exception e) {
					logError("RunState", e.toString());
				}
				try {
					client.disconnect();
				} catch (Exception e) {
					logError("RunState", e.toString());
				}
				try {
					client.close();
				} catch (Exception e) {
					logError("RunState", e.toString());
				}
			}
			client = null;
		}
		
		@Override
		public boolean processMessage(Message msg) {
			logTransition("RunState", "processMessage:" + msg);
			boolean ret = true;
			switch (msg.what) {
			case EVENT_CONNECT:
				handleConnect(msg);
				break;
			case EVENT_NETWORK_LOST:
				transitionTo(sleepState);
				break;
			case EVENT_NETWORK_READY:
				deferMessage(msg);
				break;
			case EVENT_NETWORK_CHANGED:
				if (!NetUtils.isNetworkAvailable(appContext))
					transitionTo(sleepState);
				break;
			case EVENT_RECONNECT:
				break;
			default:
				logError("RunState", "Error! unhandled message" + msg);
				ret = false;
				break;
			}
			return ret;
		}
		
		/**
		 * Each connect gets a fresh client. After init with host and token, control moves to
		 * regState; on failure it moves to sleepState, and that move runs RunState.exit, which
		 * closes the partial client.
		 */
		void handleConnect(Message msg) {
			try {
				client = new PahoJni();
				client.init(profile.getHost(), profile.getToken());			
				transitionTo(regState);
			} catch (Exception e) {
				logError("RunState", e.toString());
				transitionTo(sleepState);
			}
		}		
	}
	
	class OffState extends State {
		@Override
		public void enter() {
			logTransition("OffState", "enter");
		}
		
		@Override
		public void exit() {
			logTransition("OffState", "exit");
		}
		
		@Override
		public boolean processMessage(Message msg) {
			logTransition("OffState", "processMessage:" + msg);
			boolean ret = true;
			switch (msg.what) {
			// Ping or reconnect rebuilds the client through runState; a ready network, or a
			// changed one that is available, retries registration on the existing client.
			case EVENT_PING:
			case EVENT_RECONNECT:
				transitionTo(runState);
				break;
			case EVENT_NETWORK_READY:
				transitionTo(regState);
				break;
			case EVENT_NETWORK_LOST:
				break;
			case EVENT_NETWORK_CHANGED:
				if (NetUtils.isNetworkAvailable(appContext))
					transitionTo(regState);
				break;
			default:
				logError("OffState", "Error! unhandled message" + msg);
				ret = false;
				break;
			}
			return ret;					
		}
	}
	
	class RegState extends State {
		int failCount = 0;
		@Override
		public void enter() {
			logTransition("RegState", "enter");
			// Each entry starts a fresh retry budget and posts the first attempt at once.
			failCount = 0;
			sendMessage(EVENT_REGISTER);
		}
		
		@Override
		public void exit() {
			logTransition("RegState", "exit");
			failCount = 0;
			// Removes any delayed retry still pending, so it cannot reach the next state.
			removeMessages(EVENT_REGISTER);
		}
		
		@Override
		public boolean processMessage(Message msg) {
			logTransition("RegState", "processMessage:" + msg);
			boolean ret = true;
			switch (msg.what) {
			case EVENT_NETWORK_READY:
				deferMessage(msg);
				break;
			case EVENT_REGISTER:
				handleRegister(msg);
				break;
			case EVENT_NETWORK_LOST:
				transitionTo(offState);
				break;
			case EVENT_NETWORK_CHANGED:
				if (!NetUtils.isNetworkAvailable(appContext))
					transitionTo(offState);
				break;
			case EVENT_RECONNECT:
			case EVENT_PING:
				break;
			default:
				logError("RegState", "Error! unhandled message" + msg);
				ret = false;
				break;
			}
			return ret;
		}
		
		/**
		 * Allows at most four attempts. failCount goes 0→1→2→3→4 on failures spaced 3 s apart, and
		 * the fifth REGISTER sees 4 > 3 and moves to offState.
		 */
		void handleRegister(Message msg) {
			if (!NetUtils.isNetworkAvailable(appContext)) {
				transitionTo(offState);
				return;
			}
			
			if (failCount > 3) {
				transitionTo(offState);
				return;
			}	
			
			// Keep-alive depends on the network: Wi-Fi 180 s, mobile 300 s, otherwise 900 s. The
			// connect itself passes QoS 0.
			int keepAlive = 15 * 60; // seconds
			if (NetUtils.isWifi(appContext))
				keepAlive = 3 * 60; // seconds
			else if (NetUtils.isMobile(appContext))
				keepAlive = 5 * 60;  // seconds
			
			logTransition("RegState", "keepAlive:" + keepAlive);
			
			try {
				client.connect(profile.getUser(), profile.getPwd(), keepAlive, 0);
				client.subscribe(profile.toTopicArray());
				profile.updateTopics();
				transitionTo(idleState);					
			} catch (Exception e) {
				logError("RegState", e.toString());
				failCount++;
				sendMessageDelayed(EVENT_REGISTER, DELAY_SHORT);
			}
		}
	}
	
	/**
	 * While active, this state is the client's listener; callbacks only post events or tasks to
	 * the machine.
	 */
	class IdleState extends State implements PahoJni.Listener {
		// 供MessageTask访问外部状态机
		final PushFsm outer = PushFsm.this;
		
		@Override
		public void enter() {
			logTransition("IdleState", "enter");
			// Installing the listener flushes any messages the client queued during registration.
			client.setListener(idleState);
			// The first AWAKE pings at once, and each AWAKE schedules the next one 10 minutes
			// later.
			sendMessage(EVENT_AWAKE);
		}
		
		void sendPing() {
			try {
				logTransition("IdleState", "ping");
				client.publish("/ping", profile.getToken(), 0, 0);
			} catch (Exception e) {
				logError("IdleState", "ping fail:" + e.toString());
			}
		}
	
		@Override
		public void connectionLost(String cause) {
			logTransition("IdleState", "connectionLost:" + cause);
			sendMessage(EVENT_CONNECTION_LOST);
		}

		@Override
		public void messageArrived(String topic, byte[] payload) {
			logTransition("IdleState", "messageArrived, topic:" + topic);
			getHandler().post(new MessageTask(this, topic, payload));
		}

		@Override
		public void deliveryComplete(int msgId) {
			logTransition("IdleState", "deliveryComplete");
		}
		
		@Override
		public void exit() {
			logTransition("IdleState", "exit");
			// Pending pings and connection-lost events are removed so none reaches the next state.
			removeMessages(EVENT_AWAKE);
			removeMessages(EVENT_CONNECTION_LOST);
			//
			// 重新安排监工闹钟，间隔30分钟
			//
			PushSupervisor.sendStartBroadcast(appContext);
			//
			// 防止connectionLost、messageArrived、deliveryComplete被调用
			//
			client.setListener(null);
		}
		
		@Override
		public boolean processMessage(Message msg) {
			logTransition("IdleState", "processMessage:" + msg);
			boolean ret = true;
			switch (msg.what) {
			case EVENT_AWAKE:
				sendPing();
				sendMessageDelayed(EVENT_AWAKE, DELAY_AWAKE);
				break;
			case EVENT_CONNECTION_LOST:
				transitionTo(runState);
				break;
			case EVENT_NETWORK_READY:
				sendPing();
				break;
			case EVENT_NETWORK_LOST:
				transitionTo(offState);
				break;
			// If the network is still up, a ping tests the link; without a network the machine
			// moves to sleepState, which tears the client down.
			case EVENT_NETWORK_CHANGED:
				if (!NetUtils.isNetworkAvailable(appContext)) {
					transitionTo(sleepState);
					break;
				}
				sendPing();
				break;
			case EVENT_PING:
			case EVENT_RECONNECT:
				sendPing();
				break;
			default:
				logError("IdleState", "Error! unhandled message" + msg);
				ret = false;
				break;
			}		
			return ret;
		}			
	}
}
