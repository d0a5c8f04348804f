/*
 * Keeps one PushFsm for the app and turns start intents into state-machine commands. The
 * start_from extra picks the path: 1 applies a client-supplied profile, 2 pings, 3 stops, and any
 * other value or a null intent is a system start that behaves like a ping. A stop flag persisted
 * in the default SharedPreferences makes pings and system starts do nothing until a client start
 * clears it. onDestroy sends destroy to the machine.
 */
package net.ot24.push;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;

public class PushService extends Service {
	/**
	 * In-memory copy of the persisted _push_stop_flag, loaded in onCreate.
	 */
	boolean stopped = false;
	PushProfile profile = null;
	PushFsm fsm = null;
	
	static void logEvent(String event) {
		Logger.info("PushService", event);
	}
	
	void loadStopFlag() {
		stopped = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("_push_stop_flag", false);
	}
	
	boolean isStopped() {
		return this.stopped;
	}
	
	/**
	 * Like markRunning, this writes and commits only when the flag actually changes.
	 */
	void markStopped() {
		if (!stopped) {
			stopped = true;
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
			editor.putBoolean("_push_stop_flag", stopped);
			editor.commit();
		}
	}
	
	void markRunning() {
		if (stopped) {
			stopped = false;
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
			editor.putBoolean("_push_stop_flag", stopped);
			editor.commit();
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	void initFsm() {
		this.profile = new PushProfile();
		this.profile.load(this);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		logEvent("onCreate");
		loadStopFlag();
		initFsm();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		logEvent("onStartCommand");
		onStart(intent, startId);
		// START_STICKY lets the system restart a killed service, possibly with a null intent,
		// which dispatchStart treats as a system start.
		return START_STICKY;
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		dispatchStart(intent);
	}
	
	@Override
	public void onDestroy() {
		logEvent("onDestroy");
		if (this.fsm != null) {
			this.fsm.destroy();
			this.fsm = null;
		}
		super.onDestroy();
	}
	
	void dispatchStart(Intent intent) {
		if (intent == null) {
			handleSystemStart();
			return;
		}
		
		int startfrom = intent.getIntExtra("start_from", 0);
		switch (startfrom) {
		case 1: // client
			handleClientStart(intent);
			break;
		case 2: // ping
			startPing();
			break;
		case 3: // stop
			handleStopStart();
			break;
		default:
			handleSystemStart();
			break;
		}
	}
	
	void handleClientStart(Intent intent) {
		logEvent("onClientStart");
		markRunning();
		boolean needStart = false;
		
		PushProfile newProfile = null;
		if (intent.getExtras() != null) {
			newProfile = (PushProfile)intent.getExtras().getSerializable("profile");
		}		
		// The stored profile is replaced and saved only when differsFrom reports a change; a
		// missing or identical profile keeps the loaded one.
		if (newProfile != null && this.profile.differsFrom(newProfile)) {
			this.profile = newProfile;
			this.profile.save(this);
			needStart = true;
		}
		
		// A newly created machine has to be started even if the profile is unchanged.
		if (ensureFsm())
			needStart = true;
		
		// A start also asks PushSupervisor to reschedule its half-hour alarm; otherwise the
		// existing machine only gets a reconnect.
		if (needStart) {
			this.fsm.start(this.profile);
			PushSupervisor.sendStartBroadcast(this);
		} else {
			this.fsm.reconnect();
		}
	}
	
	/**
	 * Returns true only when this call created the machine, which tells callers to send start
	 * rather than ping or reconnect.
	 */
	boolean ensureFsm() {
		boolean created = (this.fsm == null);
		if (created) {
			this.fsm = new PushFsm(this);
		}
		return created;		
	}
	
	void startPing() {
		logEvent("onPingStart");
		// While stopped, alarms and sticky restarts that arrive here do nothing.
		if (isStopped())
			return;		
		boolean created = ensureFsm();
		if (created)
			this.fsm.start(this.profile);
		else
			this.fsm.ping();
	}
	
	void handleSystemStart() {
		logEvent("onSystemStart");
		startPing();
	}
	
	/**
	 * Cancels the supervisor alarm and persists the stop flag before stopping the service, whose
	 * onDestroy destroys any machine.
	 */
	void handleStopStart() {
		logEvent("onStopStart");
		PushSupervisor.sendStopBroadcast(this);
		markStopped();
		stopSelf();
	}
}
