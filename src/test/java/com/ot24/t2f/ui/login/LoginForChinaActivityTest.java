package com.ot24.t2f.ui.login;

import static com.ot24.t2f.Host.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.ot24.t2f.Host;
import com.ot24.t2f.R;
import com.ot24.t2f.ui.MainActivity;

import java.math.BigDecimal;

import net.ot24.et.logic.db.AccountDb;
import net.ot24.et.ui.dialog.EtDialog;
import net.ot24.stub.server.ApiServer;
import net.ot24.stub.server.ApiState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 4: log in by hand with phone and password; find a lost password. */
@RunWith(RobolectricTestRunner.class)
public class LoginForChinaActivityTest {
	final Application app = RuntimeEnvironment.getApplication();
	ApiServer server;
	ApiState.User owner = new ApiState.User();

	@Before
	public void setUp() throws Exception {
		server = Host.freshInstall();
		Host.onWifi();
		owner.uid = "100500";
		owner.phone = "13800138000";
		owner.pwd = "123456";
		owner.sipPwd = owner.pushPwd = owner.token = "secret";
		owner.balance = new BigDecimal("5.00");
		server.state.users.put(owner.uid, owner);
	}

	@After
	public void tearDown() throws Exception {
		Host.uninstall(server);
	}

	/** The next intent the app starts an activity of the given class with. */
	public static Intent started(Class<? extends Activity> cls) throws Exception {
		Intent[] started = new Intent[1];
		await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
				&& started[0].getComponent().getClassName().equals(cls.getName()));
		return started[0];
	}

	/** Creates the activity of the given class that the app started next, as the system would. */
	public static <T extends Activity> T next(Class<T> cls) throws Exception {
		return Robolectric.buildActivity(cls, started(cls)).setup().get();
	}

	/** The dialog on screen once it has come up. */
	public static EtDialog shownDialog() throws InterruptedException {
		await(() -> ShadowDialog.getLatestDialog() instanceof EtDialog && ShadowDialog.getLatestDialog().isShowing());
		return (EtDialog) ShadowDialog.getLatestDialog();
	}

	public static String text(Dialog d, String id) {
		return ((TextView) d.findViewById(d.getContext().getResources().getIdentifier(id, "id", "com.ot24.t2f")))
				.getText().toString();
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	@Test
	public void logInByHandAfterAWrongPassword() throws Exception {
		LoginForChinaActivity login = Robolectric.buildActivity(LoginForChinaActivity.class).setup().get();
		type(login, R.id.login_phone_edit, owner.phone);
		type(login, R.id.login_password_edit, "654321");
		login.findViewById(R.id.login_ok_but).performClick();
		EtDialog refused = shownDialog();
		assertEquals(login.getString(R.string.login_err), text(refused, "alertTitle"));
		assertEquals("密码错误", text(refused, "message"));
		refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("", AccountDb.getUid());

		type(login, R.id.login_password_edit, owner.pwd);
		login.findViewById(R.id.login_ok_but).performClick();
		next(MainActivity.class);
		assertTrue(login.isFinishing());
		assertEquals(owner.uid, AccountDb.getUid());
		assertEquals(owner.pwd, AccountDb.getPwd());
		assertEquals(owner.uid, server.state.sessions.get(AccountDb.getSession()));
	}

	@Test
	public void findPasswordForAKnownNumber() throws Exception {
		LoginForChinaActivity login = Robolectric.buildActivity(LoginForChinaActivity.class).setup().get();
		type(login, R.id.login_phone_edit, owner.phone);
		login.findViewById(R.id.login_findpassword_but).performClick();
		shownDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(login.getString(R.string.login_find_pwd_toast_success), ShadowToast.getTextOfLatestToast());
	}
}
