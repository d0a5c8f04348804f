package net.ot24.voip;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;

/**
 * 禁止wifi休眠
 */
public class WifiLocker {

	WifiManager.WifiLock wifiLock;
	Context context;

	public WifiLocker(Context context) {
		this.context = context;
	}

	/**
	 * Full mode before Gingerbread, high-performance mode from then on.
	 */
	static int lockMode = WifiManager.WIFI_MODE_FULL;
	static
	{
		if (Integer.valueOf(Build.VERSION.SDK) >= Build.VERSION_CODES.GINGERBREAD)
		{
			// we want wake it here!
			lockMode = WifiManager.WIFI_MODE_FULL_HIGH_PERF;
		}
	}
	
	/**
	 * 请求wifi不要进入休眠状态. 
	 * it is safe to call acquire many times.
	 * it is safe to call even without the permission for the wifi lock
	 */
	public void acquire() {
		try {
			acquireLock();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	void acquireLock() {
		// The lock is created once and tagged with the package name; without a WifiManager nothing
		// is held.
		if (null == wifiLock) {
			WifiManager wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);

			if (null != wifiManager)
			{
				wifiLock = wifiManager.createWifiLock(lockMode, context.getPackageName());
			}
		}

		// Checking isHeld keeps repeat calls from stacking reference counts.
		if (null != wifiLock && !wifiLock.isHeld()) {
			wifiLock.acquire();
		}
	}

	/**
	 * 释放请求的不进入休眠状态wifi
	 * it is safe to call many times.
	 * it is safe to call this API even the app did not acquire it.
	 */
	public void release() {
		try {
			releaseLock();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void releaseLock() {
		if (null != wifiLock) {
			if (wifiLock.isHeld()) {
				wifiLock.release();
			}

			// Dropped after release, so the next acquire creates a new lock.
			wifiLock = null;
		}
	}
}
