package net.ot24.et.call;

import android.app.Instrumentation;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;

import net.ot24.et.db.EtSetting;
import net.ot24.et.utils.AppLog;
import net.ot24.et.utils.Preconditions;
import net.ot24.et.utils.StringUtils;

/**
 * Singleton that answers an incoming call automatically once the phone starts ringing, then
 * reports the outcome through an AnswerListener.
 */
public class AutoAnswer {
	
	private Context context;
	private Handler mainHandler = new Handler();
	private Handler delayHandler = new Handler();
	private PhoneStateReceiver phoneStateReceiver;
	Answerer answerer;
	
	private static AutoAnswer instance;
	private String answerMode = EtSetting.getCallAnswerMode();
	/**
	 * Wait before answering, in milliseconds; the receiver overwrites it on every ringing event
	 * from the answer mode.
	 */
	private int answerDelay = 2000; // 2s后接通
	
	private AutoAnswer(Context context) {
		this.context = context.getApplicationContext();
	}
	
	/**
	 * Only the first caller's context is used, and only its application context is kept, so a
	 * later call with another context returns the same instance.
	 */
	public static synchronized AutoAnswer getInstance(Context context) {
		if(instance == null) {
			instance = new AutoAnswer(context);
		}
		return instance;
	}
	
	AnswerListener listener;
	
	/**
	 * Stores the listener, arms answerTask after delaySec seconds (5 gives 5000 ms), then
	 * registers for phone state changes. A null listener fails the precondition before anything is
	 * scheduled.
	 */
	public void start(AnswerListener aListener, int delaySec) {
		Preconditions.checkArgument(aListener != null, "listener == null");
		this.listener  = aListener;
		// Removing first keeps at most one pending answerTask when start is called again.
		mainHandler.removeCallbacks(answerTask);
		mainHandler.postDelayed(answerTask, delaySec * 1000);
		startListening();
	}
	
	public void stop() {
		// Passing null drops every callback and message queued on mainHandler, not only
		// answerTask. Callbacks on delayHandler stay queued.
		mainHandler.removeCallbacksAndMessages(null);
		stopListening();
	}
	
	private Runnable answerTask = new Runnable() {
		
		@Override
		public void run() {
		}
	};

	/**
	 * Unregisters any earlier receiver first, so the null check below always succeeds and a fresh
	 * receiver is registered each time.
	 */
	private void startListening() {
		stopListening();
		if(phoneStateReceiver == null)
		{
			phoneStateReceiver = new PhoneStateReceiver();
			context.registerReceiver(phoneStateReceiver, new IntentFilter(
					"android.intent.action.PHONE_STATE"));
		}
	}
	
	/**
	 * Synchronized and null-checked so a second call does nothing rather than unregistering the
	 * same receiver twice.
	 */
	final synchronized void stopListening() {
		if (phoneStateReceiver != null) {
			context.unregisterReceiver(phoneStateReceiver);
			phoneStateReceiver = null;
		}
	}

	/**
	 * Stops listening before answering, so the state changes caused by the answer do not reach the
	 * receiver again.
	 */
	final void answerCall() {
		stopListening();
		answerAndNotify();
	}

	/**
	 * The listener is told the call was answered even when every answer strategy failed and only
	 * the toast was shown.
	 */
	private void answerAndNotify() {
		if(answerer == null) {
			answerer = new Answerer();
		}
		answerer.answer();
		if(listener != null) {
			listener.onAnswered();
		}
	}
	
	class Answerer {
		
		/**
		 * Below API level 9, the reflective telephony call is tried first; any exception from it
		 * falls back to the simulated inputs. From 9 on, only the simulated inputs are used.
		 */
		public void answer() {
			AppLog.log("Build.VERSION.SDK_INT:"+Build.VERSION.SDK_INT);
			if(Build.VERSION.SDK_INT < 9)
			{
				try {
					answerViaTelephony();
				} catch (Exception e) {
					tryAnswer();
				}
			}
			else {
				tryAnswer();
				}
		}
		/**
		 * Tries three strategies in order, moving on only when the previous one throws: a headset
		 * plug with a hook press, a bare media-button hook press, then a screen tap. If all three
		 * throw, a toast asks the user to answer by hand.
		 */
		protected void tryAnswer() {
			Log.i("see", "onHandleIntent");
			try {
				Log.i("see", "answerRingingCall");
				sendHeadsetAnswer();
			} catch (Exception e) {

				try {
					Log.i("see", "answerPhoneHeadsethook");
					sendMediaButtonAnswer();
				} catch (Exception e1) {

					try {
						Log.i("see", "answer");
						simulateTouchAnswer();
					} catch (Exception e2) {
						Toast.makeText(context, "您的手机不能自动接听，请您手动接听",
								3000).show();
					}
				}
			}
		}
	
		/**
		 * Sends a down and an up event at the fixed screen point (40, 230) with the current
		 * uptime.
		 */
		private void simulateTouchAnswer() {
			Instrumentation instrumentation = new Instrumentation();
			instrumentation.sendPointerSync(MotionEvent.obtain(
					SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
					MotionEvent.ACTION_DOWN, 40.0f, 230.0f, 0));
			instrumentation.sendPointerSync(MotionEvent.obtain(
					SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
					MotionEvent.ACTION_UP, 40.0f, 230.0f, 0));

		}

		/**
		 * A down then an up key event, each sent as an ordered broadcast that only holders of
		 * CALL_PRIVILEGED receive.
		 */
		private void sendMediaButtonAnswer() {
			Intent downIntent = new Intent(
					Intent.ACTION_MEDIA_BUTTON);
			KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN,
					KeyEvent.KEYCODE_HEADSETHOOK);
			downIntent.putExtra(Intent.EXTRA_KEY_EVENT, downEvent);
			context.sendOrderedBroadcast(downIntent,
					"android.permission.CALL_PRIVILEGED");

			Intent upIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
			KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP,
					KeyEvent.KEYCODE_HEADSETHOOK);
			upIntent.putExtra(Intent.EXTRA_KEY_EVENT, upEvent);
			context.sendOrderedBroadcast(upIntent,
					"android.permission.CALL_PRIVILEGED");
		}

		/**
		 * Plug, hook down, hook up, unplug, in that order.
		 * The plug intents reach registered receivers only.
		 */
		private void sendHeadsetAnswer() {
			Intent localIntent1 = new Intent(Intent.ACTION_HEADSET_PLUG);
			localIntent1.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
			localIntent1.putExtra("state", 1);
			localIntent1.putExtra("microphone", 1);
			localIntent1.putExtra("name", "Headset");
			context.sendOrderedBroadcast(localIntent1,
					"android.permission.CALL_PRIVILEGED");
			Intent localIntent2 = new Intent(Intent.ACTION_MEDIA_BUTTON);
			KeyEvent localKeyEvent1 = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
			localIntent2.putExtra(Intent.EXTRA_KEY_EVENT, localKeyEvent1);
			context.sendOrderedBroadcast(localIntent2,
					"android.permission.CALL_PRIVILEGED");
			Intent localIntent3 = new Intent(Intent.ACTION_MEDIA_BUTTON);
			KeyEvent localKeyEvent2 = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
			localIntent3.putExtra(Intent.EXTRA_KEY_EVENT, localKeyEvent2);
			context.sendOrderedBroadcast(localIntent3,
					"android.permission.CALL_PRIVILEGED");
			Intent localIntent4 = new Intent(Intent.ACTION_HEADSET_PLUG);
			localIntent4.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
			localIntent4.putExtra("state", 0);
			localIntent4.putExtra("microphone", 1);
			localIntent4.putExtra("name", "Headset");
			context.sendOrderedBroadcast(localIntent4,
					"android.permission.CALL_PRIVILEGED");
		}
		
		/**
		 * Reflection failures are thrown to the caller, which falls back to tryAnswer.
		 */
		void answerViaTelephony( ) throws IllegalAccessException,

			NoSuchMethodException, InvocationTargetException {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

			// getDeclaredMethod finds the non-public getITelephony on the concrete
			// TelephonyManager class, and setAccessible allows the call.
			Class c = tm.getClass();
			java.lang.reflect.Method m = c.getDeclaredMethod("getITelephony");
			m.setAccessible(true);

			Object phone = m.invoke(tm);
			Class objClass = phone.getClass();

			java.lang.reflect.Method mm2 = objClass.getMethod("answerRingingCall");
			mm2.setAccessible(true);
			mm2.invoke(phone);
		}	
		
	}
	
	class PhoneStateReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			TelephonyManager  telephonyManager = (TelephonyManager) context
			          .getSystemService(Context.TELEPHONY_SERVICE);
			// The state is read from TelephonyManager, not from the intent extras.
			int state = telephonyManager.getCallState();
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:
				//延迟接通
				if(StringUtils.isEqual("quick", EtSetting.getCallAnswerMode())) {
					// Quick mode answers after 200 ms, any other mode after 2000 ms.
					answerDelay = 200;
				} else {
					answerDelay = 2000;
				}
				// Cancels the start-time answerTask so only the ringing-based answer runs.
				mainHandler.removeCallbacks(answerTask);
				delayHandler.postDelayed(answerRunnable, answerDelay);
				break;
			case TelephonyManager.CALL_STATE_IDLE:
				// Idle before the answer ran: the pending answer is cancelled, yet the listener
				// still gets onAnswered, not onCanceled.
				delayHandler.removeCallbacks(answerRunnable);
				stopListening();
				if (listener != null) {
					listener.onAnswered();
				}
				break;
			default:
				break;
			}
		}
		
	}
	
	Runnable answerRunnable = new Runnable() {
		
		@Override
		public void run() {
			answerCall();
		}
	};

	public interface AnswerListener {
		
		void onAnswered();
		void onCanceled();
		
	}

}
