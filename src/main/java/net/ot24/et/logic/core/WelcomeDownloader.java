package net.ot24.et.logic.core;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.ot24.et.utils.ExceptionLogger;

/**
 * Downloads the welcome picture that a "welcome" push names into the cache directory, as the file
 * "welcome".
 */
public class WelcomeDownloader extends AsyncTask<Void, Void, Boolean> {

	final Context context;
	final String url;

	public WelcomeDownloader(Context context, String url) {
		this.context = context;
		this.url = url;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		File tmp = new File(context.getCacheDir(), "welcome.tmp");
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
			} finally {
				conn.disconnect();
			}
			return tmp.renameTo(new File(context.getCacheDir(), "welcome"));
		} catch (Exception e) {
			ExceptionLogger.log(e);
			tmp.delete();
			return false;
		}
	}
}
