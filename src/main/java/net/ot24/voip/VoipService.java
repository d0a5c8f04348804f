/*
 * Bound service that gives clients in the same process a VoipEngine through LocalBinder. onCreate
 * loads the saved VoipProfile. startWithProfile replaces and saves the profile when a new one
 * differs, then either starts the engine with it or only re-registers. Every other method forwards
 * to the engine and does nothing, or returns false, while no engine exists. onDestroy destroys the
 * engine. START_STICKY asks the system to recreate the service after it is killed.
 */
package net.ot24.voip;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class VoipService extends Service{
	
	final IBinder binder = new LocalBinder();
	VoipEngine engine = null; 
	VoipProfile profile = null;

	
	static void log(String info) {
		VoipLog.logDebug("VoipService", info);
	}
	
	public void initProfile() {
		profile = new VoipProfile();
		profile.load(this);
	}
	
	@Override
	public void onCreate(){
		super.onCreate();
		log("oncreate");
		initProfile();
	}
	
	@Override
	public void onDestroy(){
		log("ondestroy");
		if(engine != null) {
			engine.destroy();
			engine = null;
		}
		super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId){
		onStart(intent, startId);
		return START_STICKY;
	}
	
	@Override
	public void onStart(Intent intent, int startId){
		log("onStart");
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		log("onBind");
		return binder;
	}
	
	public class LocalBinder extends Binder {
		/**
		 * Package-private, so only callers in this package can get the service from the binder.
		 */
		VoipService getService() { 
			return VoipService.this;
		}
	}
	
	public void startWithProfile(VoipProfile newProfile) {
		log("start");
		boolean restart = false;
		if(newProfile != null) {
			VoipProfile oldProfile = profile;
			// A null newProfile keeps the loaded profile. A new one replaces and saves it only
			// when isChanged reports a difference, and restart then forces engine.start even on an
			// existing engine.
			if(oldProfile.isChanged(newProfile)) {
				restart = true;
				profile = newProfile;
				profile.save(this);
			}
		}
		if(profile == null) {
			log("mProfile == null, not start VoipFsm");
			return;
		}
		// A freshly created engine is always started with the profile
		if(ensureEngine() || restart) {
			engine.start(profile);
		} else {
			engine.register();
		}
	}
	
	boolean ensureEngine() {
		boolean init = false;
		if(engine == null) {
			init = true;
			engine = new VoipEngine(this);
		}
		return init;
	}
	
	public void register() {
		log("register");
		if(engine != null) {
			engine.register();
		}
	}
	
	public boolean isRegistered() {
		log("isRegistered");
		// False when no engine has been created yet.
		return engine == null ? false : engine.isRegistered();
	}
	
	public void unregister() {
		log("unregister");
		if(engine != null) {
			engine.unregister();
		}
	}
	
	public void answer() {
		log("answer");
		if(engine != null) {
			engine.answer();
		}
	}
	
	public void deny() {
		log("deny");
		if(engine != null) {
			engine.deny();
		}
	}
	
	public void hangup() {
		log("hangup");
		if(engine != null) {
			engine.hangup();
		}
	}
	
	public boolean isBusy() {
		log("isBusy");
		return engine == null ? false : engine.isBusy();
	}
	
	public void sendDtmf(String tone) {
		log("sendDTMF:" + tone);
		if(engine != null) {
			engine.sendDtmf(tone);
		}
	}
	
	public void invite(DialRequest dialRequest) {
		// dialRequest is dereferenced for logging before the engine check, so it must be non-null
		// even when no engine exists.
		log("invite:" + dialRequest.number);
		if(engine != null) {
			engine.invite(dialRequest);
		}
	}
}
