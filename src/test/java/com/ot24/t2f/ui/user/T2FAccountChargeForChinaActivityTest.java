package com.ot24.t2f.ui.user;

import static com.ot24.t2f.Host.await;
import static com.ot24.t2f.ui.login.LoginForChinaActivityTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ot24.t2f.Host;
import com.ot24.t2f.R;
import com.ot24.t2f.ui.MainActivity;

import net.ot24.et.logic.db.AccountDb;
import net.ot24.et.logic.entity.PayItem;
import net.ot24.stub.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 11: the account screen from the main screen's tab: uid, phone, balance and the charge list. */
@RunWith(RobolectricTestRunner.class)
public class T2FAccountChargeForChinaActivityTest {
	final Application app = RuntimeEnvironment.getApplication();
	ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = Host.freshInstall();
	}

	@After
	public void tearDown() throws Exception {
		Host.uninstall(server);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsUidPhoneBalanceAndTheServersPayList() throws Exception {
		Host.onWifi();
		shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number("13700137000");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		await(() -> !AccountDb.getUid().isEmpty());
		main.findViewById(R.id.main_tab_bottom_right).performClick();
		T2FAccountChargeForChinaActivity account = next(T2FAccountChargeForChinaActivity.class);

		await(() -> text(account, R.id.user_virtual_money).length() > 0);
		assertEquals("5.00元", text(account, R.id.user_virtual_money));
		assertEquals(AccountDb.getUid(), text(account, R.id.user_id));
		assertEquals("13700137000", text(account, R.id.user_phone));
		assertEquals(View.GONE, account.findViewById(R.id.user_phone_bind).getVisibility());
		ListView list = account.findViewById(R.id.charge_list);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("p50", ((PayItem) list.getAdapter().getItem(0)).getItemId());
	}

	/** Offline on a first start no pay list is stored: the screen offers its own three packages. */
	@Test
	public void opensOfflineWithNoPayListStored() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_tab_bottom_right).performClick();
		T2FAccountChargeForChinaActivity account = next(T2FAccountChargeForChinaActivity.class);

		assertEquals(account.getString(R.string.user_no_login), text(account, R.id.user_id));
		ListView list = account.findViewById(R.id.charge_list);
		assertEquals(3, list.getAdapter().getCount());
		assertNull(((PayItem) list.getAdapter().getItem(0)).getItemId());
		assertEquals("50", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.moneyNumber)).getText().toString());
	}
}
