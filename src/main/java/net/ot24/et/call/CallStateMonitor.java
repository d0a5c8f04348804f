package net.ot24.et.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import net.ot24.et.utils.DeviceInfo;
import net.ot24.et.utils.ExceptionLogger;

/**
 * Eagerly created singleton that watches one call's phone state and unregisters itself when the
 * call ends or when no ringing arrives within 30 s.
 */
public class CallStateMonitor {
	private Context context;
	private CallStateReceiver receiver;
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	private Runnable timeoutTask = new MonitorTimeoutTask(this);
	volatile boolean inCall = false;
	CallStateListener listener;
	
	private CallStateMonitor(){
		context = DeviceInfo.getAppContext().getApplicationContext();
	}
	private static CallStateMonitor instance = new CallStateMonitor();
	public static CallStateMonitor getInstance(){
		return instance;
	}
	
	/**
	 * Resets inCall and restarts the 30 s timeout. The receiver is registered only when absent, so
	 * repeated starts keep a single one.
	 */
	public void setListener(CallStateListener callListener){
		inCall = false;
		listener = callListener;
		if(receiver == null)
		{
			receiver = new CallStateReceiver();
			context.registerReceiver(receiver, new IntentFilter(	"android.intent.action.PHONE_STATE"));
		}
		mainHandler.removeCallbacks(timeoutTask);
		mainHandler.postDelayed(timeoutTask, 30000L);
	}
	
	/**
	 * Does nothing once ringing has been seen, so an active call keeps the receiver.
	 */
	public void stopIfIdle(){
		if(!inCall) {
			mainHandler.removeCallbacks(timeoutTask);
			unregisterReceiver();
			inCall = false;
		}
	}
	
	/**
	 * Unregisters whether or not a call is in progress.
	 */
	public void stop(){
		mainHandler.removeCallbacks(timeoutTask);
		unregisterReceiver();
	}


	final synchronized void unregisterReceiver() {
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
	}
	
	private void handleCallState(Context context, Context call2) {
		TelephonyManager tm = (TelephonyManager)this.context.getSystemService(Context.TELEPHONY_SERVICE);
		int state = tm.getCallState();
		switch (state) {
		// Idle ends the monitoring: the listener is notified first, then the receiver is removed.
		case TelephonyManager.CALL_STATE_IDLE:
			if(listener != null) {
				listener.onCallEnded();
			}
			inCall = false;
			unregisterReceiver();
			break;
		case TelephonyManager.CALL_STATE_RINGING:
			inCall = true;
			if(listener != null) {
				listener.onCallStarted();
			}
			break;
		default:
			break;
		}
	}
	
	public interface CallStateListener {
		
		void onCallStarted();
		void onCallEnded();
	}
	
	class CallStateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent arg1) {
			// This comparison of two different literals is always false, so the guarded branch
			// runs and exceptions are logged rather than thrown.
			if("1000".equals("26")) {
			handleCallState(context, context);
			} else {
				try {
				handleCallState(context, context);
				} catch(Exception e) {
					ExceptionLogger.log(e);
				}
			}
		}
		
	}
}
