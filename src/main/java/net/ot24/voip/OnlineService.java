/*
 * Unbound service that drives OnlineStateMachine. The first start creates the machine and calls
 * start on it, and each later start calls register on the same instance. onDestroy drops the
 * reference, so the next start after a destroy creates and starts a new machine. START_NOT_STICKY
 * means the system does not recreate the service after the process is killed.
 */
package net.ot24.voip;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class OnlineService extends Service{
	
	static void log(String info) {
		VoipLog.logDebug("OnlineService", info);
	}
	
	@Override
	public void onCreate(){
		super.onCreate();
		log("oncreate");
	}
	
	@Override
	public void onDestroy(){
		log("onDestroy");
		worker = null;
		super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId){
		onStart(intent, startId);
		return START_NOT_STICKY;
	}

	
	@Override
	public void onStart(Intent intent, int startId){
		log("onStart");
		if(ensureWorker()) {
			worker.start();
		} else {
			worker.register();
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		log("onBind");
		return null;
	}
	
	/**
	 * Returns true only on the call that creates the worker.
	 */
	boolean ensureWorker() {
		boolean firstTime = false;
		if(worker == null) {
			firstTime = true;
			worker = new OnlineStateMachine(this);
		}
		return firstTime;
	}
	
	OnlineStateMachine worker = null;
}
