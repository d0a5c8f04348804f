package com.ot24.t2f;

import static com.ot24.t2f.Host.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.ot24.t2f.ui.MainActivity;
import com.ot24.t2flib.ui.main.CallActivity;
import com.ot24.t2flib.ui.main.CustomerActivity;
import com.ot24.t2flib.ui.main.CustomerActivityTest;

import net.ot24.et.App;
import net.ot24.et.entity.MyCallLog;
import net.ot24.et.logic.call.control.CallDispatcher;
import net.ot24.et.logic.call.service.CallBaseService;
import net.ot24.et.logic.db.AccountDb;
import net.ot24.stub.contacts.StubContactsProvider;
import net.ot24.stub.server.ApiServer;
import net.ot24.stub.server.ApiState;
import net.ot24.stub.shadows.ShadowPahoJni;
import net.ot24.stub.shadows.ShadowSofiaJni;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Job 14: after login the push service connects; pushed messages and a pushed call reach the app. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Start.BindingContext.class)
public class PushTest {
	final Application app = RuntimeEnvironment.getApplication();

	/** Creates and starts each service the app asked for, as the system would; true, to lead a wait's condition. */
	boolean runServices() {
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
			try {
				Start.service(i).onStartCommand(i, 0, 1);
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
		return true;
	}

	/** The next activity of the class the app started, created as the system would; the others it started before are passed over. */
	<T extends Activity> T next(Class<T> cls) throws Exception {
		Intent[] started = new Intent[1];
		await(() -> runServices() && (started[0] = shadowOf(app).getNextStartedActivity()) != null
				&& cls.getName().equals(started[0].getComponent().getClassName()));
		return Robolectric.buildActivity(cls, started[0]).setup().get();
	}

	/** The broker pushes the server's message to the app, as the message service would. */
	static void push(String topic, ApiState.Message m) throws Exception {
		JSONObject item = new JSONObject().put("i", "" + m.id).put("t", m.title).put("h", "").put("b", m.body)
				.put("w", m.time).put("e", "").put("r", m.read).put("from", m.from).put("to", m.to);
		JSONObject json = new JSONObject().put("t", "msg").put("stamp", "m" + m.id).put("msg", new JSONArray().put(item));
		assertEquals(1, ShadowPahoJni.deliver(topic, json.toString().getBytes("UTF-8")));
	}

	@Test
	public void pushedMessagesAndCallReachTheApp() throws Exception {
		ApiServer server = Host.apiServer();
		Host.onWifi();
		StubContactsProvider.install();
		shadowOf(app.getSystemService(PowerManager.class)).setIsWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, true);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		await(() -> !AccountDb.getUid().isEmpty());
		String topic = "u/" + AccountDb.getUid();
		await(() -> runServices() && ShadowPahoJni.subscribers(topic) == 1);

		// In the background a pushed message becomes a notification; tapping it opens the messages screen.
		main.pause().stop();
		ApiState.Message first = server.state.addMessage(AccountDb.getUid(), "10000", AccountDb.getUid(), "", "您的充值已到账", "0");
		push(topic, first);
		NotificationManager notes = app.getSystemService(NotificationManager.class);
		Notification[] note = new Notification[1];
		await(() -> shadowOf(notes).getAllNotifications().stream()
				.filter(n -> first.body.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT))))
				.peek(n -> note[0] = n).count() == 1);
		main.newIntent(shadowOf(note[0].contentIntent).getSavedIntent()).restart().resume();
		CustomerActivity customer = next(CustomerActivity.class);
		assertTrue(CustomerActivityTest.rows(customer).contains(first.body));

		// One pushed while that screen is open shows in its list.
		ApiState.Message second = server.state.addMessage(AccountDb.getUid(), "10000", AccountDb.getUid(), "", "新套餐已上线", "0");
		push(topic, second);
		await(() -> CustomerActivityTest.rows(customer).contains(second.body));

		// A pushed call readies the call service; the SIP call then rings the in-call screen, is answered and hung up.
		assertEquals(1, ShadowPahoJni.deliver(topic, "{\"t\":\"call\",\"stamp\":\"c1\"}".getBytes()));
		await(() -> runServices() && CallDispatcher.isServiceRunning());
		ShadowSofiaJni.incomingCall("13800138000");
		CallActivity call = next(CallActivity.class);
		assertEquals("13800138000", ((TextView) call.findViewById(R.id.call_phone)).getText().toString());
		assertEquals(call.getString(R.string.et_call_becall_initialization),
				((TextView) call.findViewById(R.id.call_info_text)).getText().toString());
		app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON) // the headset's answer key
				.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK)));
		await(() -> call.findViewById(R.id.call_chronometer).isShown());
		ShadowSofiaJni.remoteHangup();
		await(() -> call.isFinishing());
		MyCallLog log = App.db.findAll(MyCallLog.class).get(0);
		assertEquals("13800138000", log.getPhone());
		assertEquals(CallBaseService.CallRecordType.INCOMING_TYPE.ordinal(), log.getType());
		server.stop();
	}
}
