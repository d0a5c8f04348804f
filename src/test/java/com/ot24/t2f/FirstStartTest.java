package com.ot24.t2f;

import static com.ot24.t2f.Host.await;
import static com.ot24.t2f.Host.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ot24.t2f.ui.MainActivity;
import com.ot24.t2f.ui.guide.WelcomeCNLandActivity;
import com.ot24.t2f.ui.login.LoginForChinaActivity;
import com.ot24.t2flib.ui.WelcomeActivity;

import java.io.File;
import java.time.Duration;

import net.ot24.et.App;
import net.ot24.et.db.Settings;
import net.ot24.et.logic.db.AccountDb;
import net.ot24.et.logic.entity.User;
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
import org.robolectric.util.ReflectionHelpers;

/** Jobs 1 and 2: the first start (splash, guide, main screen, automatic account); a later start logs in. */
@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {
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

	/** A finger drags across the window from right to left. */
	static void swipeLeft(Activity a) {
		View root = a.getWindow().getDecorView();
		float y = root.getHeight() / 2f, w = root.getWidth();
		long t = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
		for (int i = 1; i <= 8; i++) {
			a.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, w * (0.9f - 0.1f * i), y, 0));
		}
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, w * 0.1f, y, 0));
		// The screen refreshes for a second while the page settles (drawing runs the pager's scroll).
		Canvas screen = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
		for (int frame = 0; frame < 60; frame++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			root.draw(screen);
		}
	}

	@Test
	public void firstStartShowsSplashGuideAndMainScreenAndMakesAnAccount() throws Exception {
		WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		MainActivity main = next(MainActivity.class);
		assertTrue(splash.isFinishing());
		assertTrue(main.findViewById(R.id.dial_1).isShown());

		WelcomeCNLandActivity guide = next(WelcomeCNLandActivity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.welcome_cn_land_viewpager);
		for (int page = 1; page < 4; page++) {
			swipeLeft(guide);
			assertEquals(page, pager.getCurrentItem());
		}
		assertFalse(guide.isFinishing());
		swipeLeft(guide);
		assertTrue(guide.isFinishing());

		await(() -> !AccountDb.getUid().isEmpty());
		assertEquals(server.state.users.get(AccountDb.getUid()).pwd, AccountDb.getPwd());
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(main.getString(R.string.autoregsuccess_tip), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void laterStartLogsInWithTheStoredAccount() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup().get().finish();
		await(() -> !AccountDb.getUid().isEmpty());
		String uid = AccountDb.getUid(), firstSession = AccountDb.getSession();
		shadowOf(app).clearNextStartedActivities();

		Robolectric.buildActivity(MainActivity.class).setup();
		await(() -> !AccountDb.getSession().equals(firstSession));
		assertEquals(uid, server.state.sessions.get(AccountDb.getSession()));
		assertEquals(1, server.state.users.size());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/** reg/auto answers 302 when the SIM's number has an account elsewhere: the app asks to log in and opens login with it. */
	@Test
	public void autoAccountForARegisteredNumberLeadsToLogin() throws Exception {
		ApiState.User owner = new ApiState.User();
		owner.uid = "100500";
		owner.phone = "13800138000";
		owner.pwd = "123456";
		server.state.users.put(owner.uid, owner);
		shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number(owner.phone);
		Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf(app).clearNextStartedActivities();

		await(() -> ShadowDialog.getLatestDialog() instanceof EtDialog && ShadowDialog.getLatestDialog().isShowing());
		((EtDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		LoginForChinaActivity login = next(LoginForChinaActivity.class);
		assertEquals(owner.phone, ((TextView) login.findViewById(R.id.login_phone_edit)).getText().toString());
		assertEquals("", AccountDb.getUid());
	}

	/** The first start over the old app (its t2m.db and preferences left behind) carries its account over. */
	@Test
	public void firstStartOverTheOldAppKeepsItsAccount() throws Exception {
		File databases = new File(app.getFilesDir().getParentFile(), "databases");
		databases.mkdirs();
		new File(databases, "t2m.db").createNewFile();
		Settings.putString("sessionid", "S100500");
		Settings.putString("uid", "100500");
		Settings.putString("pwd", "654321");
		Settings.putString("mobileNum", "13800138000");
		ReflectionHelpers.setStaticField(App.class, "db", null); // a new process
		((MyApplication) app).onCreate();
		assertEquals("S100500", AccountDb.getSession());
		assertEquals("13800138000", App.db.findById("100500", User.class).getPhone());
	}
}
