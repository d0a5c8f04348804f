/*
 * Classifies the active network as an int code: 1 for none, 2 for WiFi, 3 for mobile with a proxy
 * host, 4 for other mobile, and 5 for the listed 3G subtypes. The boolean helpers compare that
 * code. The inner receiver watches the mobile network and unregisters the owner's receiver once
 * the APN reads "cmwap".
 */
package net.ot24.et.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.telephony.TelephonyManager;

public class NetUtils {
	public static final Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
	public static final Uri CARRIERS_URI = Uri.parse("content://telephony/carriers");
	BroadcastReceiver receiver;

	public interface MessageListener {
		public void showMessage(String msg);
	}

	/**
	 * A proxy host takes precedence over the subtype, so a 3G connection with a proxy still yields
	 * 3. An available network of another type, or an unavailable one, yields 1.
	 */
	public static int getNetworkType(Context context) {
		int netType = 1;
		ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = connectMgr.getActiveNetworkInfo();
		if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
			if ("WIFI".equalsIgnoreCase(mNetworkInfo.getTypeName())) { // WIFI
				netType = 2;
			} else if ("MOBILE".equalsIgnoreCase(mNetworkInfo.getTypeName())) {
				String proxyHost = Proxy.getDefaultHost();

				if (proxyHost != null && !proxyHost.equals("")) {
					netType = 3;
				} else {
					switch (mNetworkInfo.getSubtype()) {
					case TelephonyManager.NETWORK_TYPE_UMTS:
					case TelephonyManager.NETWORK_TYPE_HSDPA:
					case TelephonyManager.NETWORK_TYPE_HSPA:
					case TelephonyManager.NETWORK_TYPE_HSUPA:
					case TelephonyManager.NETWORK_TYPE_EVDO_0:
					case TelephonyManager.NETWORK_TYPE_EVDO_A:
						netType = 5; // 3G
						break;
					default:
						netType = 4; // other mobile
						break;
					}
				}
			} else {
				netType = 1; // NO NET
			}
		}
		return netType;
	}

	public static boolean isNetworkAvailable(Context context) {
		return getNetworkType(context) != 1;
	}

	public static boolean isWifi(Context context) {
		return getNetworkType(context) == 2;
	}

	public static boolean isMobile(Context context) {
		// True for codes 3, 4 and 5, which are all the mobile cases.
		return getNetworkType(context) > 2;
	}

	/**
	 * An inner class, so it needs an enclosing NetUtils instance; netUtils and listener must be
	 * set before a broadcast arrives, or onReceive fails with a NullPointerException on a "cmwap"
	 * match.
	 */
	public class NetworkChangeReceiver extends BroadcastReceiver {
		NetUtils netUtils;
		MessageListener listener;

		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo currentNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			// getExtraInfo may be null when the mobile network has no APN name, and extra is then
			// left null.
			String extra = (currentNetworkInfo == null || currentNetworkInfo.getExtraInfo() == null) ? null
					: currentNetworkInfo.getExtraInfo().toLowerCase();

			// Only a mobile APN of exactly "cmwap" triggers the message and the unregistering;
			// other values are ignored.
			if ("cmwap".equals(extra)) {
				listener.showMessage("修改成功");
				if (netUtils.receiver != null) {
					context.unregisterReceiver(netUtils.receiver);
				}
			}
		}

	}

}
