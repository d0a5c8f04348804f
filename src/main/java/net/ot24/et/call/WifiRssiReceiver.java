package net.ot24.et.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.ot24.et.utils.DeviceInfo;

/**
 * Calls the monitor's listener on every RSSI change; monitor.listener must be set by start before
 * registration.
 */
class WifiRssiReceiver extends BroadcastReceiver {
	
	final SignalMonitor monitor;
	
	WifiRssiReceiver(SignalMonitor monitor) {
		this.monitor = monitor;
	}

	@Override
	public void onReceive(Context arg0, Intent arg1) {
		monitor.listener.onLevelChanged(DeviceInfo
				.getWifiSignalLevel(monitor.signalLevel));
	}

}
