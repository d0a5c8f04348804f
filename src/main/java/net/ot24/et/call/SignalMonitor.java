package net.ot24.et.call;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import net.ot24.et.utils.AppLog;
import net.ot24.et.utils.DeviceInfo;

/**
 * Reports a signal level from 0 to 4 from the cell radio or from Wi-Fi.
 */
public class SignalMonitor {

	Context context;
	boolean usingWifi = false;
	/**
	 * Initial value given to start. The Wi-Fi level helper receives it as an argument.
	 */
	int signalLevel = 5;
	SignalListener listener;
	TelephonyManager telephonyManager;

	public interface SignalListener {
		void onLevelReady(int lev);

		void onLevelChanged(int lev);
	}

	public BroadcastReceiver wifiReceiver = new WifiRssiReceiver(this);

	// 判定信号强度的监听器
	@TargetApi(7)
	private class SignalStrengthListener extends PhoneStateListener {

		@Override
		public void onSignalStrengthsChanged(SignalStrength signalStrength) {
			super.onSignalStrengthsChanged(signalStrength);
			int level;
			if (signalStrength.isGsm()) {
				int gsv = signalStrength.getGsmSignalStrength();
				AppLog.log("asu", new Object[]{Integer.valueOf(gsv)});
				// 99 is the GSM "unknown" ASU value, so it counts as no signal together with 0 to
				// 2. For example 7 ASU gives level 2.
				if (gsv <= 2 || gsv == 99) {
					level = 0;
				} else if (gsv >= 12) {
					level = 4;
				} else if (gsv >= 8) {
					level = 3;
				} else if (gsv >= 5) {
					level = 2;
				} else {
					level = 1;
				}
			} else {
				// When idle, the EVDO readings are used; during a call, the CDMA readings.
				if (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE)
					level = evdoLevel(signalStrength);
				else
					level = cdmaLevel(signalStrength);
			}
			listener.onLevelChanged(level);
		}

	}

	SignalStrengthListener phoneStateListener = new SignalStrengthListener();

	public SignalMonitor(Context context) {
		this.context = context;
	}

	/**
	 * Cell monitoring is used when cellOnly is set or the network is not Wi-Fi. On SDK 7 and below
	 * no listener is registered, and initialVal - 1 is reported once.
	 */
	public void start(final SignalListener callback, int initialVal,
			boolean cellOnly) {
		listener = callback;
		signalLevel = initialVal;
		if (cellOnly || DeviceInfo.getNetType() != DeviceInfo.NetType.NET_WIFI) {
			usingWifi = false;
			if (DeviceInfo.SdkVersion.getSdkInt() > 7) {
				telephonyManager = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				telephonyManager.listen(phoneStateListener,
						PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
			} else {
				listener.onLevelReady(initialVal - 1);
			}
		} else {
			usingWifi = true;
			context.registerReceiver(wifiReceiver, new IntentFilter(
					WifiManager.RSSI_CHANGED_ACTION));
			listener.onLevelReady(DeviceInfo.getWifiSignalLevel(initialVal));
		}
	}

	/**
	 * Undoes only the kind of monitoring the last start chose.
	 */
	public void stop() {
		if (usingWifi) {
			context.unregisterReceiver(wifiReceiver);
		} else if (telephonyManager != null) {
			telephonyManager.listen(phoneStateListener,
					PhoneStateListener.LISTEN_NONE);
		}
	}

	@TargetApi(7)
	private int cdmaLevel(SignalStrength signalStrength) {

		int dbm = signalStrength.getCdmaDbm();
		int ecio = signalStrength.getCdmaEcio();
		int levelDbm;
		int levelEcio;

		if (dbm >= -75) {
			levelDbm = 4;
		} else if (dbm >= -85) {
			levelDbm = 3;
		} else if (dbm >= -95) {
			levelDbm = 2;
		} else if (dbm >= -100) {
			levelDbm = 1;
		} else {
			levelDbm = 0;
		}

		if (ecio >= -90) {
			levelEcio = 4;
		} else if (ecio >= -110) {
			levelEcio = 3;
		} else if (ecio >= -130) {
			levelEcio = 2;
		} else if (ecio >= -150) {
			levelEcio = 1;
		} else {
			levelEcio = 0;
		}

		// The weaker of the two ratings wins. For example dbm -80 (3) with ecio -140 (1) gives 1.
		int level = (levelDbm < levelEcio) ? levelDbm : levelEcio;

		return level;
	}

	@TargetApi(7)
	private int evdoLevel(SignalStrength signalStrength) {

		int evdoDbm = signalStrength.getEvdoDbm();
		int evdoSnr = signalStrength.getEvdoSnr();
		int levelEvdoDbm;
		int levelEvdoSnr;

		// Check Evdo Dbm
		if (evdoDbm >= -65) {
			levelEvdoDbm = 4;
		} else if (evdoDbm >= -75) {
			levelEvdoDbm = 3;
		} else if (evdoDbm >= -90) {
			levelEvdoDbm = 2;
		} else if (evdoDbm >= -105) {
			levelEvdoDbm = 1;
		} else {
			levelEvdoDbm = 0;
		}

		// Check Evdo SNR
		if (evdoSnr >= 7) {
			levelEvdoSnr = 4;
		} else if (evdoSnr >= 5) {
			levelEvdoSnr = 3;
		} else if (evdoSnr >= 3) {
			levelEvdoSnr = 2;
		} else if (evdoSnr >= 1) {
			levelEvdoSnr = 1;
		} else {
			levelEvdoSnr = 0;
		}

		// The 5 is always replaced; the result is the lower of the two ratings.
		int level = 5;
		if (levelEvdoDbm < levelEvdoSnr) {
			level = levelEvdoDbm;
		} else {
			level = levelEvdoSnr;
		}

		return level;
	}

}
