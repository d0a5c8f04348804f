package com.ot24.t2f.ui.login;

import static com.ot24.t2f.Host.await;
import static com.ot24.t2f.ui.login.LoginForChinaActivityTest.next;
import static com.ot24.t2f.ui.login.LoginForChinaActivityTest.shownDialog;
import static com.ot24.t2f.ui.login.LoginForChinaActivityTest.started;
import static com.ot24.t2f.ui.login.LoginForChinaActivityTest.text;
import static com.ot24.t2f.ui.login.LoginForChinaActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ot24.t2f.Host;
import com.ot24.t2f.R;
import com.ot24.t2f.ui.MainActivity;
import com.ot24.t2f.ui.user.T2FAccountChargeForChinaActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

import net.ot24.et.logic.db.AccountDb;
import net.ot24.et.logic.entity.User;
import net.ot24.et.ui.dialog.EtDialog;
import net.ot24.stub.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Job 3: register with a phone number and the code the server texts to it. */
@RunWith(RobolectricTestRunner.class)
public class RegisterForChinaActivityTest {
	final Application app = RuntimeEnvironment.getApplication();
	ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = Host.freshInstall();
		Host.onWifi();
	}

	@After
	public void tearDown() throws Exception {
		Host.uninstall(server);
	}

	@Test
	public void registerFromTheAccountScreenWithTheTextedCode() throws Exception {
		ActivityController<MainActivity> start = Robolectric.buildActivity(MainActivity.class).setup();
		await(() -> !AccountDb.getUid().isEmpty()); // the automatic account, with no phone
		start.get().findViewById(R.id.main_tab_bottom_right).performClick();
		T2FAccountChargeForChinaActivity account = next(T2FAccountChargeForChinaActivity.class);
		TextView bind = account.findViewById(R.id.user_phone_bind);
		assertTrue(bind.isShown() && bind.getText().length() > 0);
		bind.performClick();
		RegisterForChinaActivity reg = next(RegisterForChinaActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the step bar settles

		type(reg, R.id.register_step1_phone_edit, "13900139000");
		reg.findViewById(R.id.register_step1_ok_but).performClick();
		shownDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> reg.findViewById(R.id.register_step2).isShown());
		Map<String, String[]> texted = ReflectionHelpers.getField(server.state, "smsCodes");
		String code = texted.get("13900139000")[0];

		type(reg, R.id.register_step2_passwprd_edit, "000000".equals(code) ? "111111" : "000000");
		reg.findViewById(R.id.register_step2_ok_but).performClick();
		EtDialog refused = shownDialog();
		assertEquals(reg.getString(R.string.register_setp1_err), text(refused, "alertTitle"));
		refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(reg.findViewById(R.id.register_step2).isShown());

		type(reg, R.id.register_step2_passwprd_edit, code);
		reg.findViewById(R.id.register_step2_ok_but).performClick();
		Intent toMain = started(MainActivity.class);
		assertTrue(reg.isFinishing());
		assertEquals("13900139000", User.getFromDB().getPhone());
		assertEquals("13900139000", server.state.users.get(AccountDb.getUid()).phone);
		assertEquals(server.state.users.get(AccountDb.getUid()).pwd, AccountDb.getPwd());

		start.pause().newIntent(toMain).resume(); // CLEAR_TOP brings the main screen back with from=register
		EtDialog welcome = shownDialog();
		assertEquals(reg.getString(R.string.register_success_title), text(welcome, "alertTitle"));
		assertEquals(1, shown(welcome, reg.getString(R.string.register_success)));
		assertEquals(0, shown(welcome, reg.getString(R.string.autoregsuccess_tip)));
	}

	static int shown(Dialog d, String text) {
		ArrayList<View> found = new ArrayList<View>();
		d.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return found.size();
	}
}
