package com.ot24.t2flib.ui.main;

import static com.ot24.t2f.Host.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ot24.t2f.Host;
import com.ot24.t2f.ui.MainActivityTest;
import com.ot24.t2flib.R;

import java.util.ArrayList;
import java.util.List;

import net.ot24.et.logic.db.AccountDb;
import net.ot24.et.logic.entity.Msg;
import net.ot24.stub.server.ApiServer;
import net.ot24.stub.server.ApiState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Job 10: messages with customer service, opened from the contacts list's service row. */
@RunWith(RobolectricTestRunner.class)
public class CustomerActivityTest {

	/** The bodies the messages screen lists, top first. */
	public static List<String> rows(Activity customer) {
		ListAdapter adapter = ((ListView) customer.findViewById(R.id.listview)).getAdapter();
		List<String> bodies = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof Msg) {
				bodies.add(((Msg) adapter.getItem(i)).getBody());
			}
		}
		return bodies;
	}

	/** Taps the contacts list's service row; returns the messages screen it opens. */
	public static ActivityController<CustomerActivity> openFrom(ContactsListActivity contacts) {
		contacts.findViewById(R.id.contact_service).performClick();
		return Robolectric.buildActivity(CustomerActivity.class, shadowOf(contacts).getNextStartedActivity()).setup();
	}

	static void send(Activity customer, String text) {
		((EditText) customer.findViewById(R.id.et_sendmessage)).setText(text);
		customer.findViewById(R.id.btn_send).performClick();
	}

	@Test
	public void readsSendsAndLoadsOlderMessages() throws Exception {
		ApiServer server = Host.apiServer();
		Host.onWifi();
		Host.voipService();
		Activity main = MainActivityTest.open();
		await(() -> !AccountDb.getUid().isEmpty() && Msg.getNewMsg() == 1); // the welcome message
		main.findViewById(R.id.view_title_right).performClick();
		ContactsListActivity contacts = Robolectric.buildActivity(ContactsListActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();

		ActivityController<CustomerActivity> first = openFrom(contacts);
		ApiState.Message welcome = server.state.messages.get(0);
		assertEquals(List.of(welcome.body), rows(first.get()));
		await(() -> "1".equals(welcome.read));

		send(first.get(), "  ");
		assertEquals("请输入您要发送的消息", ShadowToast.getTextOfLatestToast());
		String uid = AccountDb.getUid();
		for (int i = 1; i <= 20; i++) {
			server.state.addMessage(uid, "10000", uid, "", "通知" + i, "1");
		}
		for (String text : new String[] { "你好", "怎么充值" }) {
			int before = server.state.messages.size();
			send(first.get(), text);
			await(() -> server.state.messages.size() == before + 2);
			String reply = server.state.messages.get(before + 1).body;
			await(() -> rows(first.get()).contains(reply));
			assertEquals(1, rows(first.get()).stream().filter(reply::equals).count());
		}
		first.pause().stop().destroy();

		CustomerActivity again = openFrom(contacts).get();
		List<String> shown = rows(again);
		assertEquals(20, shown.size()); // the newest 20 of 25, each once
		assertEquals(20, shown.stream().distinct().count());
		assertEquals(server.state.messages.get(24).body, shown.get(19));
		ListView list = again.findViewById(R.id.listview);
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 300, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 600, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 50, 600, 0));
		await(() -> rows(again).size() == 25);
		assertEquals(welcome.body, rows(again).get(0));
		server.stop();
	}
}
