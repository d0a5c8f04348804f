package net.ot24.push;

import static com.ot24.t2f.Host.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.ot24.t2f.Host;

import net.ot24.stub.shadows.ShadowPahoJni;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushFsmTest {
	static void setNetwork(Application app, NetworkInfo info) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(info);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Test
	public void connectsReconnectsAndSleepsWithoutNetwork() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		NetworkInfo wifi = Host.onWifi();
		PushProfile profile = new PushProfile();
		profile.host = "tcp://127.0.0.1:1883";
		profile.user = "u1";
		profile.token = "t1";
		profile.topic = "/u/1";
		PushFsm fsm = new PushFsm(app);
		fsm.start(profile);
		await(() -> ShadowPahoJni.subscribers("/u/1") == 1);

		// A pushed message reaches the app as the NOTIFY broadcast.
		ShadowPahoJni.deliver("/u/1", "{\"t\":\"msg\"}".getBytes());
		await(() -> shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(i -> (app.getPackageName() + ".NOTIFY").equals(i.getAction())));

		ShadowPahoJni.dropConnections("broken pipe");
		assertEquals(0, ShadowPahoJni.subscribers("/u/1"));
		await(() -> ShadowPahoJni.subscribers("/u/1") == 1);

		setNetwork(app, null);
		await(() -> ShadowPahoJni.subscribers("/u/1") == 0);
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ShadowPahoJni.subscribers("/u/1"));

		setNetwork(app, wifi);
		await(() -> ShadowPahoJni.subscribers("/u/1") == 1);
	}
}
