package net.ot24.voip;

import static com.ot24.t2f.Host.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import com.ot24.t2f.Host;

import net.ot24.stub.shadows.ShadowSofiaJni;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VoipEngineTest {
	Application app;
	VoipManager manager;
	VoipService service;

	static final List<String> SIP = List.of("INVITE", "RING", "ANSWER", "RESP", "TERM", "AUDIO_EXCEPTION");

	List<Intent> sipIntents() {
		String pkg = app.getPackageName() + ".";
		return shadowOf(app).getBroadcastIntents().stream().filter(i -> i.getAction() != null
				&& SIP.contains(i.getAction().replace(pkg, ""))).collect(Collectors.toList());
	}

	/** SIP broadcasts sent so far, as "SUFFIX" or "SUFFIX:resp". */
	List<String> events() {
		List<String> out = new ArrayList<>();
		for (Intent i : sipIntents()) {
			String extra = i.hasExtra("resp") ? ":" + i.getStringExtra("resp") : "";
			out.add(i.getAction().substring(app.getPackageName().length() + 1) + extra);
		}
		return out;
	}

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		service = Host.voipService();
		manager = new VoipManager(app);
		manager.bind();
		VoipProfile profile = new VoipProfile();
		profile.host = "127.0.0.1";
		profile.port = 5060;
		profile.account = "8613800000000";
		profile.password = "secret";
		profile.bindPort = 5061;
		manager.startSession(profile);
		await(manager::isRegistered);
	}

	@After
	public void tearDown() {
		service.onDestroy();
	}

	@Test
	public void callIsAnsweredAndEndsOnHangup() throws Exception {
		manager.invite("13912345678", "payment=0");
		await(() -> events().contains("ANSWER"));
		assertEquals(List.of("RESP:200|feename=mobile;rate=0.1", "RING", "ANSWER"), events());
		assertTrue(manager.isOnline());

		manager.hangup();
		await(() -> events().contains("TERM"));
		assertFalse(manager.isOnline());
		assertTrue(manager.isRegistered());
	}

	@Test
	public void remoteHangupEndsTheCall() throws Exception {
		manager.invite("010-1234", "payment=0");
		await(() -> events().contains("ANSWER"));
		ShadowSofiaJni.remoteHangup();
		await(() -> events().contains("TERM"));
		assertFalse(manager.isOnline());
	}

	@Test
	public void incomingCallIsAnswered() throws Exception {
		ShadowSofiaJni.incomingCall("13800001111");
		await(manager::isOnline);
		Intent invite = sipIntents().get(0);
		assertEquals("13800001111", invite.getStringExtra("from"));

		manager.answer();
		await(() -> service.engine.established);
		manager.hangup();
		await(() -> events().contains("TERM"));
		assertEquals(List.of("INVITE", "TERM"), events());
		assertFalse(manager.isOnline());
	}
}
