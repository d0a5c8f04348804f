/*
 * Gathers device, network, locale and traffic facts for an Android app from one static Context.
 * setAppContext must run first, because most getters go through getAppContext, which throws while
 * the context is unset. getDeviceUuid keeps one identifier per process, searching settings and
 * several files before creating and storing a random UUID. getDeviceFingerprint hashes several of
 * these values together, and getUdpDatagramCounts reads kernel counters through ShellExecutor.
 */
package net.ot24.et.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Locale;
import java.util.UUID;

import net.ot24.et.db.EtSetting;

public final class DeviceInfo {

	/**
	 * Values returned by getNetType; getNetworkTypeName turns them into short strings.
	 */
	public static enum NetType {
		NET_WIFI, NET_3G, NET_2G, NET_DIS, NET_UNKNOW
	}

	/**
	 * Shared by every getter in this class and its nested classes; it is set through setAppContext
	 * and never cleared.
	 */
	static Context appContext = null;

	public static void setAppContext(Context context) {
		appContext = context;
	}

	public static final Context getAppContext() {
		if (appContext == null) {
			throw new RuntimeException("You should init Runtime once by call Runtime.init().");
		}
		return appContext;
	}

	static final TelephonyManager getTelephonyManager() {
		return (TelephonyManager) getAppContext().getSystemService(Context.TELEPHONY_SERVICE);

	}

	public static final class NetworkLabel {
		/**
		 * Returns "wifi", the lowercased APN extra info for mobile, "unknown" for other types or a
		 * mobile network without extra info, and "none" when no available active network exists.
		 */
		public static final String getNetworkLabel() {
			ConnectivityManager connectMgr = (ConnectivityManager) getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = connectMgr.getActiveNetworkInfo();
			if ((mNetworkInfo != null) && mNetworkInfo.isAvailable()) {
				if ("WIFI".equalsIgnoreCase(mNetworkInfo.getTypeName())) {
					return "wifi";
				}
				if ("MOBILE".equalsIgnoreCase(mNetworkInfo.getTypeName()) && (mNetworkInfo.getExtraInfo() != null)) {
					return mNetworkInfo.getExtraInfo().toLowerCase();
				} else {
					return "unknown";
				}
			}

			return "none";
		}

	}

	public static final class SubscriberIdHolder {
		public static final String getSubscriberId() {
			TelephonyManager tm = getTelephonyManager();
			return tm != null ? tm.getSubscriberId() : "";
		}

	}

	public static final class DeviceIdHolder {
		public static final String getDeviceId2() {
			TelephonyManager tm = getTelephonyManager();
			return tm != null ? tm.getDeviceId() : "";
		}

	}

	public static final class SdkVersion {
		/**
		 * Resolved once when the class loads: SDK_INT is used when reflection finds that field,
		 * otherwise the older string field is parsed, and 3 is kept if parsing fails.
		 */
		static int sdkInt = 3;
		static {
			if (ReflectUtil.hasField(Build.VERSION.class, "SDK_INT")) {
				sdkInt = Build.VERSION.SDK_INT;
			} else {
				try {
					sdkInt = Integer.parseInt(Build.VERSION.SDK);
				} catch (NumberFormatException e) {
					sdkInt = 3;
				}
			}
		}

		public static final int getSdkInt() {
			return sdkInt;
		}

		public static final boolean isSdkAtLeast5() {
			return getSdkInt() >= 5;
		}
	}

	public static final String getDeviceModel() {
		return android.os.Build.MODEL + "/" + Build.VERSION.RELEASE;
	}

	public static String getOsName() {
		return "android";
	}

	public static String getScreenResolution() {
		WindowManager windowManager = (WindowManager) getAppContext().getSystemService(Context.WINDOW_SERVICE);
		if (windowManager == null) {
			return "";
		}
		Display display = windowManager.getDefaultDisplay();
		// Gives the default display size as width "x" height, for example "720x1280".
		return display.getWidth() + "x" + display.getHeight();
	}

	/**
	 * Returns "" when the manager is missing, the MAC is empty, or any exception is thrown; the
	 * exception is logged.
	 */
	public static String getWifiMacAddress() {
		WifiManager wifiManager = (WifiManager) getAppContext().getSystemService(Context.WIFI_SERVICE);
		if (wifiManager == null) {
			return "";
		} else {
			try {
				String wifiMac = wifiManager.getConnectionInfo().getMacAddress();
				if (StringUtils.isEmpty(wifiMac)) {
					return "";
				} else {
					return wifiMac;
				}
			} catch (Exception e) {
				ExceptionLogger.log(e);
			}
		}
		return "";
	}

	private static String getImei() {
		final TelephonyManager manager = getTelephonyManager();
		return manager.getDeviceId();
	}

	private static String cachedUuid = null;

	/**
	 * Looks for an id in EtSetting, then the app files dir, then the external storage root, then a
	 * file under external Android. The external file name is the base-36 text of the absolute hash
	 * of the model plus "Et", followed by ".dll". If no id is found, a random UUID is saved to the
	 * setting and to all three files. The result is cached statically, so later calls ignore their
	 * context argument.
	 */
	public static String getDeviceUuid(Context context) {

		if (cachedUuid == null) {
			final File sdRoot = Environment.getExternalStorageDirectory();
			final File sdAndroid = new File(sdRoot, "Android");
			final File appFilesDir = context.getFilesDir();
			final String tag = Integer.toString(Math.abs((Build.MODEL + "Et").hashCode()), 36);
			final String UUID_FILE_PATH = "." + context.getPackageName() + "/device.uuid";
			final String UUID_SD_FILE_PATH = tag + ".dll";
			String deviceUuid = null;
			if (deviceUuid == null) {
				deviceUuid = EtSetting.getUuid();
			}
			if (deviceUuid == null) {
				deviceUuid = tryReadFile(new File(appFilesDir, UUID_FILE_PATH));
			}
			if (deviceUuid == null) {
				deviceUuid = tryReadFile(new File(sdRoot, UUID_FILE_PATH));
			}
			if (deviceUuid == null) {
				deviceUuid = tryReadFile(new File(sdAndroid, UUID_SD_FILE_PATH));
			}
			if (deviceUuid == null) {
				deviceUuid = UUID.randomUUID().toString();
				EtSetting.setUuid(deviceUuid);
				boolean filesOk = tryWriteFile(new File(appFilesDir, UUID_FILE_PATH), deviceUuid);
				boolean sdOk = tryWriteFile(new File(sdRoot, UUID_FILE_PATH), deviceUuid);
				boolean sdAndroidOk = tryWriteFile(new File(sdAndroid, UUID_SD_FILE_PATH), deviceUuid);
				// Only when all three file writes fail, and the EtSetting reference comparison
				// also holds, does the id become the IMEI from the TelephonyManager.
				if (!sdOk && !filesOk && !sdAndroidOk && EtSetting.getUuid() == EtSetting.uuid) {
					deviceUuid = getImei();
				}
			}
			cachedUuid = deviceUuid;
			AppLog.log("test uuid " + cachedUuid);
		}

		return cachedUuid;

	}

	/**
	 * Creates missing parent directories, deletes any existing file and writes the data fresh;
	 * returns true only if no exception was thrown, and logs and returns false otherwise.
	 */
	private static boolean tryWriteFile(File file, String data) {
		AppLog.log("tryWrite:" + file.getAbsolutePath() + "      " + data);
		try {
			File parent = file.getParentFile();
			if (!parent.exists()) {
				parent.mkdirs();
			}
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
			FileWriter writer = null;
			writer = new FileWriter(file, false);
			writer.write(data);
			writer.flush();
			writer.close();
			AppLog.log("tryWrite:ok:" + file.getAbsolutePath() + "      " + data);
			return true;
		} catch (Exception e) {
			ExceptionLogger.log(e);
			return false;
		}
	}

	/**
	 * Returns null when the file cannot be opened or read. Otherwise it reads file-length
	 * characters in one call and keeps the text untrimmed, so a trailing newline would become part
	 * of the id.
	 */
	private static String tryReadFile(File file) {
		FileReader reader = null;
		String data = null;
		try {
			reader = new FileReader(file);
			int length = (int) file.length();
			char[] buffer = new char[length];
			reader.read(buffer);
			data = new String(buffer);
			AppLog.log("tryGet:" + file.getAbsolutePath() + "      " + data);
		} catch (Exception e) {
			return data;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
		return data;
	}

	/**
	 * Concatenates model, OS name, SDK level, MAC, UUID, subscriber id and device id, and returns
	 * the decimal String.hashCode of the result, which can be negative. The first call may create
	 * the UUID files.
	 */
	public static String getDeviceFingerprint() {
		StringBuffer sb = new StringBuffer();
		sb.append(getDeviceModel()).append(getOsName()).append(SdkVersion.getSdkInt()).append(getWifiMacAddress()).append(getDeviceUuid(getAppContext()))
				.append(SubscriberIdHolder.getSubscriberId()).append(DeviceIdHolder.getDeviceId2());
		return sb.toString().hashCode() + "";
	}

	/**
	 * Language comes from the default Locale and country from the resources configuration: "zh"
	 * with "cn" gives "zh_cn", any other "zh" gives "zh_tw", "pt" gives "pt", and everything else
	 * gives "en".
	 */
	public static String getLocale() {
		String lang = Locale.getDefault().getLanguage().toLowerCase();
		String country = getAppContext().getResources().getConfiguration().locale.getCountry().toLowerCase();
		if (lang.equals("zh")) {
			if (!country.equals("cn")) {
				return "zh_tw";
			} else {
				return "zh_cn";
			}
		} else if (lang.equals("pt")) {
			return "pt";
		} else {
			return "en";
		}

	}

	public static String getNetworkTypeName() {
		NetType netType = getNetType();
		switch (netType) {
		case NET_WIFI:
			return "wifi";
		case NET_2G:
			return "2g";
		case NET_3G:
			return "3g";
		case NET_DIS:
			return "no";
		case NET_UNKNOW:
			return "unknow";
		default:
			return "null";
		}
	}

	/**
	 * Reads the mobile network's APN whether or not it is active, lowercased; "00" when there is
	 * no mobile info or no extra info.
	 */
	public static String getApnName(Context context) {
		ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		if (mobNetInfo != null && mobNetInfo.getExtraInfo() != null) {
			return mobNetInfo.getExtraInfo().toLowerCase();
		}
		return "00";
	}

	public static NetType getNetType() {
		ConnectivityManager connectMgr = (ConnectivityManager) getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = connectMgr.getActiveNetworkInfo();
		if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
			if ("WIFI".equalsIgnoreCase(mNetworkInfo.getTypeName())) { // WIFI
				return NetType.NET_WIFI;
			} else if ("MOBILE".equalsIgnoreCase(mNetworkInfo.getTypeName())) {
				AppLog.log(mNetworkInfo.getSubtype());
				// LTE and the other listed fast subtypes all map to NET_3G; any unlisted mobile
				// subtype falls through to NET_UNKNOW.
				switch (mNetworkInfo.getSubtype()) {

				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_CDMA:
				case TelephonyManager.NETWORK_TYPE_1xRTT:
				case TelephonyManager.NETWORK_TYPE_IDEN:
					return NetType.NET_2G;

				case TelephonyManager.NETWORK_TYPE_UMTS:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_HSPA:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
				case TelephonyManager.NETWORK_TYPE_EHRPD:
				case TelephonyManager.NETWORK_TYPE_HSPAP:
				case TelephonyManager.NETWORK_TYPE_LTE:
					return NetType.NET_3G;
				}
				return NetType.NET_UNKNOW;
			} else {
				return NetType.NET_UNKNOW;
			}
		} else {
			return NetType.NET_DIS;
		}
	}

	// 获取版本名
	public static String getAppVersionName() {
		String versionName = "";
		// Uses the appContext field directly instead of getAppContext, so setAppContext must
		// already have run.
		PackageManager pm = appContext.getPackageManager();
		PackageInfo pi = null;

		try {
			pi = pm.getPackageInfo(appContext.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// 不为空就获取版本号
		if (pi != null) {
			versionName = pi.versionName;
		} else {
			versionName = "";
		}

		return versionName;
	}

	// 本应用收发的总字节数，不支持时返回 -1
	@TargetApi(Build.VERSION_CODES.FROYO)
	public static long getTotalTrafficBytes() {
		long bytes = -1;
		if ((SdkVersion.getSdkInt() >= Build.VERSION_CODES.FROYO)) {

			int uid = android.os.Process.myUid();
			// Only a positive uid is queried, and the result is the sum of received and sent
			// bytes; otherwise -1 is kept.
			if (uid > 0) {
				bytes = TrafficStats.getUidRxBytes(uid) + TrafficStats.getUidTxBytes(uid);
				AppLog.log("getNowAllBytes", bytes);
			}
		}
		return bytes;
	}

	public static long[] getUdpDatagramCounts() {
		long[] counts = new long[2];

		try {
			// Runs from "/" and finds the Udp row whose text lacks "InDatagrams", which skips the
			// header row. After a single-space split, column 0 is the "Udp:" label and columns 1
			// and 4 become the two counts. Any failure leaves zeros.
			String result = ShellExecutor.runCommand("cat /proc/net/snmp", new File("/"))[0];
			for (String line : result.split("\n")) {
				if ((line.indexOf("Udp:") >= 0) && (line.indexOf("InDatagrams") == -1)) {
					String[] countGroup = line.split(" ");

					counts[0] = Long.parseLong(countGroup[1]);
					counts[1] = Long.parseLong(countGroup[4]);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return counts;
	}

	public static int getWifiSignalLevel(int numLevels) {
		WifiManager wifiMgr = (WifiManager) getAppContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiMgr.getConnectionInfo();
		if (info != null) {
			AppLog.log("info.getRssi(),info.getLinkSpeed()", info.getRssi(), info.getLinkSpeed());
			// calculateSignalLevel maps the RSSI to 0..numLevels-1; 0 is also returned when there
			// is no connection info.
			return WifiManager.calculateSignalLevel(info.getRssi(), numLevels);
		}

		return 0;
	}

}
