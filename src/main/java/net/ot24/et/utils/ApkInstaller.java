package net.ot24.et.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

/**
 * Downloads an APK to the external storage's download folder and opens the package installer on
 * it once the download is complete.
 */
public final class ApkInstaller {
	static final String APK_TYPE = "application/vnd.android.package-archive";

	public static void install(Context context, String url) {
		final Context appContext = context.getApplicationContext();
		final DownloadManager dm = (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setMimeType(APK_TYPE);
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
				appContext.getPackageName() + ".apk");
		final long id = dm.enqueue(request);
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context ctx, Intent intent) {
				if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != id) {
					return;
				}
				appContext.unregisterReceiver(this);
				Uri apk = dm.getUriForDownloadedFile(id);
				if (apk != null) {
					Intent install = new Intent(Intent.ACTION_VIEW);
					install.setDataAndType(apk, APK_TYPE);
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
					appContext.startActivity(install);
				}
			}
		};
		IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		// The download provider is another app, so its broadcast needs an exported receiver.
		if (Build.VERSION.SDK_INT >= 26) {
			appContext.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
		} else {
			appContext.registerReceiver(receiver, filter);
		}
	}

	private ApkInstaller() {
	}
}
