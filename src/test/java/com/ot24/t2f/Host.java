package com.ot24.t2f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import net.ot24.et.App;
import net.ot24.et.db.Settings;
import net.ot24.stub.server.ApiServer;
import net.ot24.voip.VoipService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** The host's part that the tests and the start share: the network, the API stand-in, the voice service, waiting. */
public final class Host {

	/** The device is on Wi-Fi (NetUtils reads the type name, which Robolectric leaves unset); returns that network. */
	public static NetworkInfo onWifi() {
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
		return wifi;
	}

	/** Starts the API stand-in on a free port and points the app's server address at it. */
	public static ApiServer apiServer() throws Exception {
		ApiServer server = ApiServer.start(0);
		ReflectionHelpers.setStaticField(App.AppUtils.class, "serverUrl", server.address());
		return server;
	}

	/**
	 * A fresh install: statics outlive the test before, and Settings keeps the first preferences it
	 * opened. Starts the API stand-in and the voice service (bound once the account is in); returns the stand-in.
	 */
	public static ApiServer freshInstall() throws Exception {
		ReflectionHelpers.setStaticField(Settings.class, "prefer", null);
		Settings.init(RuntimeEnvironment.getApplication());
		ApiServer server = apiServer();
		voipService();
		return server;
	}

	/**
	 * Lets the app's tasks run to their end and deliver their results, as in one process they would
	 * (a result still queued is dropped with the looper when the test ends, or lands in the next test),
	 * then stops the API stand-in and drops the preferences for the next test.
	 */
	public static void uninstall(ApiServer server) throws InterruptedException {
		await(() -> tasksEnded() && shadowOf(Looper.getMainLooper()).isIdle());
		server.stop();
		ReflectionHelpers.setStaticField(Settings.class, "prefer", null);
	}

	/** Creates the activity the app started next, as the system would; it must be of the given class. */
	public static <T extends Activity> T next(Class<T> cls) throws Exception {
		Intent[] started = new Intent[1];
		await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(cls.getName(), started[0].getComponent().getClassName());
		return Robolectric.buildActivity(cls, started[0]).setup().get();
	}

	/** Creates the voice engine service and hands its binder to bindService, as the system would. */
	public static VoipService voipService() {
		Application app = RuntimeEnvironment.getApplication();
		VoipService voip = Robolectric.buildService(VoipService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VoipService.class), voip.onBind(null));
		return voip;
	}

	/** Lets real and looper time pass until the condition holds, 5 s at most. */
	public static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; !done.getAsBoolean(); i++) {
			assertTrue(i < 500);
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
	}

	/** No AsyncTask queued or running: the app starts them all on the serial executor. */
	private static boolean tasksEnded() {
		synchronized (AsyncTask.SERIAL_EXECUTOR) {
			return ReflectionHelpers.getField(AsyncTask.SERIAL_EXECUTOR, "mActive") == null;
		}
	}

	private Host() {
	}
}
