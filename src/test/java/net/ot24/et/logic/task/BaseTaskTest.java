package net.ot24.et.logic.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import net.ot24.et.logic.db.AccountDb;
import net.ot24.et.logic.entity.User;
import com.ot24.t2f.Host;
import com.ot24.t2flib.task.AutoRegisterTask;
import net.ot24.stub.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Server tasks against the stub API server: the envelope, the login block and the error envelope. */
@RunWith(RobolectricTestRunner.class)
public class BaseTaskTest {

	ApiServer server;
	final List<String> events = new ArrayList<String>();

	@Before
	public void pointAppAtStubServer() throws Exception {
		server = Host.apiServer();
		Host.onWifi();
	}

	@After
	public void stop() {
		server.stop();
	}

	void await(int count) throws InterruptedException {
		Host.await(() -> events.size() >= count);
		assertEquals(count, events.size());
	}

	/** Writes each callback it gets into events. */
	class Recorder implements UserGetTask.UserGetCallback, AutoRegisterTask.AutoRegisterCallback,
			InitTask.ManualLoginListener {
		public void onRegisterResult(String phone, String msg) {
			events.add(phone + " " + msg);
		}

		public void onUserLoaded() {
			events.add("balance " + User.getFromDB().getBalance());
		}

		public void onLoginResult(String msg) {
			events.add(msg);
		}

		public void onError(String code, String title, String msg) {
			events.add("error " + code + " " + msg);
		}

		public void onCancel() {
			events.add("cancel");
		}
	}

	@Test
	public void regAutoStoresTheAccountAndLaterCallsAreIdentified() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		new AutoRegisterTask(context, "CN", "13800138000", "guid-1", false).start(new Recorder());
		await(1);
		assertEquals("13800138000 注册成功", events.get(0));
		String uid = AccountDb.getUid();
		assertEquals(server.state.users.keySet().iterator().next(), uid);
		assertEquals(server.state.users.get(uid).pwd, AccountDb.getPwd());
		assertNotEquals("0", AccountDb.getSession());
		assertEquals("127.0.0.1:5060", User.getFromDB().getSipip());

		server.state.users.get(uid).balance = new BigDecimal("12.5");
		new UserGetTask(context, false).start(new Recorder());
		await(2);
		assertEquals("balance 12.50", events.get(1));
	}

	@Test
	public void serverErrorReachesTheListenerWithItsCodeAndReason() throws Exception {
		new InitTask(RuntimeEnvironment.getApplication(), "CN", "13900000000", "123456").start(new Recorder());
		await(1);
		assertEquals("error 110 账号不存在", events.get(0));
		assertEquals("", AccountDb.getUid());
	}
}
