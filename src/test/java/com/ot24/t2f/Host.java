package com.ot24.t2f;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import net.ot24.et.App;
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

	private Host() {
	}
}
