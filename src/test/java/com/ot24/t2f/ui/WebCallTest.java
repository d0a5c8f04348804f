package com.ot24.t2f.ui;

import static com.ot24.t2flib.ui.main.CallActivityTest.answered;
import static com.ot24.t2flib.ui.main.CallActivityTest.hangUp;
import static com.ot24.t2flib.ui.main.CallActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.widget.TextView;

import com.ot24.t2f.Host;
import com.ot24.t2f.R;
import com.ot24.t2flib.ui.main.CallActivity;
import com.ot24.t2flib.ui.main.CallActivityTest;

import net.ot24.stub.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Another app asks for a call with the action com.ot24.t2f.webcall: the number is cleaned and called; 800 numbers are refused. */
@RunWith(RobolectricTestRunner.class)
public class WebCallTest {
	final Application app = RuntimeEnvironment.getApplication();
	ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = Host.apiServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void anotherAppsDialIsCalledAndAn800NumberRefused() throws Exception {
		Intent dial = new Intent("com.ot24.t2f.webcall").putExtra("phone", "139-1234-5678");
		ActivityInfo handler = app.getPackageManager().resolveActivity(dial, 0).activityInfo;
		assertEquals(com.ot24.t2f.ui.MainActivity.class.getName(), handler.name);
		assertTrue(handler.exported);
		ActivityController<? extends Activity> main = CallActivityTest.loggedIn();
		main.newIntent(dial);
		CallActivity call = answered();
		assertEquals("13912345678", text(call, R.id.call_phone));
		hangUp(call, main);

		main.newIntent(new Intent(dial).putExtra("phone", "800-810-8888"));
		shadowOf(Looper.getMainLooper()).idle();
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
			assertNull(i.getStringExtra("phones")); // no call
		}
		Dialog refusal = ShadowDialog.getLatestDialog();
		assertTrue(refusal.isShowing());
		assertEquals("800电话只能使用固定电话拨打，请尝试拨打其它号码。",
				((TextView) refusal.findViewById(R.id.alertTitle)).getText().toString());
	}
}
