package com.ot24.t2flib.ui.main;

import static com.ot24.t2f.Host.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.ot24.t2f.Host;
import com.ot24.t2f.R;
import com.ot24.t2flib.call.T2fSimpleCallService;

import java.util.function.Supplier;

import net.ot24.et.App;
import net.ot24.et.entity.MyCallLog;
import net.ot24.et.logic.db.AccountDb;
import net.ot24.stub.contacts.StubContactsProvider;
import net.ot24.stub.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Job 5: a call from the dial pad through the in-call screen into the call log. */
@RunWith(RobolectricTestRunner.class)
public class CallActivityTest {
	static final Application app = RuntimeEnvironment.getApplication();
	ApiServer server;
	ActivityController<? extends Activity> main;

	@Before
	public void setUp() throws Exception {
		server = Host.apiServer();
		main = loggedIn();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The main screen, once the app has its account, the SIP client is up and the contacts are read. */
	public static ActivityController<? extends Activity> loggedIn() throws Exception {
		Host.onWifi();
		Host.voipService();
		StubContactsProvider.install();
		ActivityController<? extends Activity> main = Robolectric.buildActivity(
				App.getActivityClass(com.ot24.t2flib.ui.MainActivity.class)).setup();
		await(() -> !AccountDb.getSession().isEmpty() && App.contactService.getLoadState() == 2);
		return main;
	}

	/** The next started component of the class, passing over the others. */
	public static Intent next(Class<?> cls, Supplier<Intent> started) {
		Intent i = started.get();
		while (!i.getComponent().getClassName().equals(cls.getName())) {
			i = started.get();
		}
		return i;
	}

	/** The call service and the in-call screen the app started come up, as the system would. */
	public static CallActivity callScreen() throws Exception {
		Intent start = next(T2fSimpleCallService.class, shadowOf(app)::getNextStartedService);
		T2fSimpleCallService service = Robolectric.buildService(T2fSimpleCallService.class, start).create().get();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, T2fSimpleCallService.class),
				new ComponentName(app, T2fSimpleCallService.class), service.onBind(start));
		service.onStartCommand(start, 0, 1);
		return Robolectric.buildActivity(CallActivity.class,
				next(CallActivity.class, shadowOf(app)::getNextStartedActivity)).setup().get();
	}

	/** The in-call screen once the call is answered (its timer shows). */
	public static CallActivity answered() throws Exception {
		CallActivity call = callScreen();
		await(call.findViewById(R.id.call_chronometer)::isShown);
		return call;
	}

	/** The user hangs up on the in-call screen, which closes; the main screen comes back. */
	public static void hangUp(CallActivity call, ActivityController<? extends Activity> main) throws Exception {
		call.findViewById(R.id.call_button_handup).performClick();
		await(call::isFinishing);
		main.pause().stop().restart().start().resume();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void dialledNumberIsAnsweredHungUpAndLogged() throws Exception {
		Activity pad = main.get();
		for (char digit : "13912345678".toCharArray()) {
			pad.findViewById(pad.getResources().getIdentifier("dial_" + digit, "id", pad.getPackageName())).performClick();
		}
		pad.findViewById(R.id.main_tab_bottom_middle).performClick();
		CallActivity call = answered();
		assertEquals("13912345678", text(call, R.id.call_phone));
		hangUp(call, main);

		ListView list = pad.findViewById(R.id.call_log_list);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("13912345678", ((MyCallLog) list.getAdapter().getItem(0)).getPhone());
		pad.findViewById(R.id.main_tab_bottom_middle).performClick(); // no digits: the last number comes back
		assertEquals("13912345678", text(pad, R.id.number));
	}
}
