package com.ot24.t2f.ui.user;

import static com.ot24.t2f.Host.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ot24.t2f.Host;
import com.ot24.t2f.R;
import com.ot24.t2f.ui.MainActivityTest;
import com.ot24.t2flib.ui.user.CardpayActivity;
import com.ot24.t2flib.ui.user.ChargeSelectActivity;
import com.unionpay.uppay.PayActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import net.ot24.et.logic.db.AccountDb;
import net.ot24.stub.server.ApiServer;
import net.ot24.stub.server.ApiState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Job 12 and the account screen's balance: a prepaid card charge, and each online channel reaching its stand-in unpaid. */
@RunWith(RobolectricTestRunner.class)
public class ChargeTest {
	final Application app = RuntimeEnvironment.getApplication();
	ApiServer server;
	ActivityController<T2FAccountChargeForChinaActivity> accountScreen;

	@Before
	public void setUp() throws Exception {
		server = Host.freshInstall();
		Host.onWifi();
	}

	@After
	public void tearDown() throws Exception {
		Host.uninstall(server);
	}

	/** Returns the next started activity's intent, which must have this action (no activity of the app's). */
	static Intent next(String action) throws Exception {
		Intent[] started = new Intent[1];
		await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(action, started[0].getAction());
		return started[0];
	}

	/** All texts in a view tree, one per line. */
	public static String texts(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "\n";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			sb.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return sb.toString();
	}

	/** Waits for a dialog showing the text, then closes it. */
	public static void dialog(String text) throws Exception {
		Dialog[] d = new Dialog[1];
		await(() -> {
			for (Dialog x : ShadowDialog.getShownDialogs()) {
				if (x.isShowing() && texts(x.getWindow().getDecorView()).contains(text)) {
					d[0] = x;
				}
			}
			return d[0] != null;
		});
		d[0].dismiss();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The account tab of the main screen, once the automatic account is in and the balance shown. */
	T2FAccountChargeForChinaActivity account() throws Exception {
		com.ot24.t2f.ui.MainActivity main = MainActivityTest.open();
		await(() -> !AccountDb.getUid().isEmpty());
		shadowOf(app).clearNextStartedActivities();
		main.findViewById(R.id.main_tab_bottom_right).performClick();
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(T2FAccountChargeForChinaActivity.class.getName(), open.getComponent().getClassName());
		accountScreen = Robolectric.buildActivity(T2FAccountChargeForChinaActivity.class, open).setup();
		T2FAccountChargeForChinaActivity a = accountScreen.get();
		await(() -> a.balanceView.getText().length() > 0);
		return a;
	}

	/** Picks the first package of the charge list; the channel screen opens for it. */
	ChargeSelectActivity select(T2FAccountChargeForChinaActivity a) throws Exception {
		ListView list = a.findViewById(R.id.charge_list);
		list.performItemClick(null, 0, 0);
		return Host.next(ChargeSelectActivity.class);
	}

	@Test
	public void prepaidCardRaisesTheBalanceAfterAWrongPasswordIsRefused() throws Exception {
		T2FAccountChargeForChinaActivity a = account();
		assertEquals("5.00元", a.balanceView.getText().toString());
		select(a).findViewById(R.id.charge_sqt_layout).performClick();
		CardpayActivity card = Host.next(CardpayActivity.class);
		EditText serial = card.findViewById(R.id.charge_serial_number_editview);
		EditText pwd = card.findViewById(R.id.charge_password_editview);
		serial.setText("8800000001");
		pwd.setText("000000");
		card.findViewById(R.id.charge_ok_button).performClick();
		dialog("卡号或密码错误");

		pwd.setText("123451");
		card.findViewById(R.id.charge_ok_button).performClick();
		dialog("到账50元");
		assertEquals("", serial.getText().toString());

		accountScreen.pause().resume(); // back from the charge screens
		await(() -> a.balanceView.getText().length() > 0);
		assertEquals("55.00元", a.balanceView.getText().toString());
	}

	/** The order the stand-in took last: channel, amount and status. */
	String lastOrder() throws Exception {
		await(() -> !server.state.orders.isEmpty());
		ApiState.Order o = null;
		for (ApiState.Order x : server.state.orders.values()) {
			o = x;
		}
		return o.channel + " " + o.amount + " " + o.status;
	}

	@Test
	public void onlineChannelsReachTheirPaymentServicesAndLeaveTheBalance() throws Exception {
		T2FAccountChargeForChinaActivity a = account();
		ChargeSelectActivity select = select(a);

		select.findViewById(R.id.charge_yibao_layout).performClick(); // bank card: its page in the browser
		Intent browser = next(Intent.ACTION_VIEW);
		assertEquals("yeepay 50.0 pending", lastOrder());
		try (InputStream page = new URL(browser.getDataString()).openStream()) {
			assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("待支付"));
		}
		server.state.orders.clear();

		select.findViewById(R.id.charge_unionpay_layout).performClick();
		PayActivity union = Host.next(PayActivity.class);
		assertEquals("unionpay 50.0 pending", lastOrder());
		assertEquals("fail", shadowOf(union).getResultIntent().getStringExtra("pay_result"));
		server.state.orders.clear();

		select.findViewById(R.id.charge_alipay_layout).performClick();
		assertEquals("alipay 50.0 pending", lastOrder());
		server.state.orders.clear();

		select.findViewById(R.id.charge_wxpay_layout).performClick(); // WeChat's SDK finds no WeChat here
		dialog(select.getString(R.string.wx_pay_check_msg));
		assertTrue(server.state.orders.isEmpty());

		accountScreen.pause().resume(); // back on the account screen
		await(() -> a.balanceView.getText().length() > 0);
		assertEquals("5.00元", a.balanceView.getText().toString());
	}
}
