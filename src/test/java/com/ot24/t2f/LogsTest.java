package com.ot24.t2f;

import static com.ot24.t2f.Host.await;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;

import com.ot24.t2f.ui.MainActivity;
import com.ot24.t2f.ui.MainActivityTest;
import com.ot24.t2f.ui.user.ChargeTest;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import net.ot24.et.config.AnalyticsEvent;
import net.ot24.et.db.EtSetting;
import net.ot24.et.log.FileLogger;
import net.ot24.et.logic.db.AccountDb;
import net.ot24.stub.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Job 15: analytics upload (log/upload), the debug log sent by dialling *1234, the crash log. */
@RunWith(RobolectricTestRunner.class)
public class LogsTest {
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
	public void leavingTheMainScreenUploadsItsAnalytics() throws Exception {
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		await(() -> EtSetting.getLogTactics() == server.state.logMask); // the server's mask, from reg/auto's reply
		MainActivity main = screen.get();
		for (int i = 0; i < 2; i++) { // back twice leaves
			main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		}
		assertTrue(main.isFinishing());
		screen.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		String destroyed = "\t" + AnalyticsEvent.LogEvent.mainOnDestroy.ordinal() + "\tmainOnDestroy\t";
		await(() -> String.join("\n", server.state.uploadedLogs).contains(destroyed));
	}

	@Test
	public void dialling1234SendsTheDebugLogToTheLogListener() throws Exception {
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
				.putString(FileLogger.UPLOAD_URL_KEY, "http://" + server.address() + "/debug/log/upload");
		MainActivity main = MainActivityTest.open();
		await(() -> !AccountDb.getUid().isEmpty());
		for (int key : new int[] { R.id.dial_star, R.id.dial_1, R.id.dial_2, R.id.dial_3, R.id.dial_4,
				R.id.main_tab_bottom_middle }) {
			main.findViewById(key).performClick();
		}
		await(() -> !server.state.debugLogs.isEmpty());
		assertTrue(server.state.debugLogs.get(0).contains("reg.auto")); // the API requests the app logged
		ChargeTest.dialog("日志上传成功");
	}

	@Test
	public void uncaughtExceptionIsWrittenToTheCrashLog() throws Exception {
		Thread crash = new Thread(() -> {
			throw new IllegalStateException("坏了");
		});
		crash.start();
		crash.join();
		File log = new File(Environment.getExternalStorageDirectory(), ".com.ot24.t2f/UncaughtException.log");
		String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
		assertTrue(text, text.contains("VER:1.7.28") && text.contains("java.lang.IllegalStateException: 坏了"));
	}
}
