package com.ot24.t2f;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ot24.stub.contacts.StubContactsProvider;
import net.ot24.stub.server.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowToast;

/**
 * The start (not a test: the plain test run skips it). Robolectric is the host: this starts the
 * API stand-in on the manifest's port, lets Robolectric create MyApplication from the manifest,
 * launches the LAUNCHER activity and then, as the system would, creates each activity and
 * service that the app starts, letting real time pass. Each screen's class and visible texts are
 * printed and its window saved as a PNG under target/screens/. It stops when nothing new starts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi", shadows = Start.BindingContext.class)
public class Start {
	final Application app = RuntimeEnvironment.getApplication();
	/** The back stack, top first, with the request code each was started for. */
	final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
	final Map<Activity, Integer> requestCodes = new HashMap<>();
	static final Map<String, Service> services = new HashMap<>();
	int screens, toasts;

	@Test
	public void start() throws Exception {
		ApiServer server = ApiServer.start(8189);
		try {
			StubContactsProvider.install();
			Host.onWifi();
			open(new IntentForResult(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1));
			for (int quiet = 0; quiet < 25 && !stack.isEmpty(); quiet++) {
				if (step()) {
					quiet = 0;
				}
			}
		} finally {
			server.stop();
		}
	}

	/** Lets 200 ms pass, then starts what the app asked for; true when the screens changed. */
	boolean step() throws Exception {
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		boolean changed = false;
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
			service(i).onStartCommand(i, 0, 1);
		}
		for (IntentForResult i; !stack.isEmpty() && (i = shadowOf(stack.peek().get()).getNextStartedActivityForResult()) != null;) {
			changed |= open(i);
		}
		for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
			if (c.get().isFinishing()) {
				close(c);
				changed = true;
			}
		}
		for (; toasts < ShadowToast.shownToastCount(); toasts++) {
			System.out.println("[start] toast: " + ShadowToast.getTextOfLatestToast());
		}
		return changed;
	}

	boolean open(IntentForResult started) throws Exception {
		Intent intent = started.intent;
		ComponentName cn = intent.resolveActivity(app.getPackageManager());
		if (cn == null || !cn.getPackageName().equals(app.getPackageName())) {
			System.out.println("[start] outside the app: " + intent);
			return false;
		}
		Class<? extends Activity> cls = Class.forName(cn.getClassName()).asSubclass(Activity.class);
		boolean reuse = app.getPackageManager().getActivityInfo(cn, 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK
				|| (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
		for (ActivityController<? extends Activity> c : stack) {
			if (reuse && c.get().getClass() == cls) {
				while (stack.peek() != c) {
					close(stack.peek());
				}
				c.newIntent(intent);
				show(c.get());
				return true;
			}
		}
		if (!stack.isEmpty()) {
			stack.peek().pause().stop();
		}
		intent.setComponent(cn);
		stack.push(Robolectric.buildActivity(cls, intent).setup());
		requestCodes.put(stack.peek().get(), started.requestCode);
		shadowOf(Looper.getMainLooper()).idle();
		show(stack.peek().get());
		return true;
	}

	/** An activity finished: destroy it, hand its result to the one below and bring that one back if it was on top. */
	void close(ActivityController<? extends Activity> c) throws Exception {
		boolean top = stack.peek() == c;
		List<ActivityController<? extends Activity>> list = new ArrayList<>(stack);
		stack.remove(c);
		(top ? c.pause().stop() : c).destroy();
		System.out.println("[start] finished " + c.get().getClass().getName());
		int code = requestCodes.remove(c.get()), below = list.indexOf(c) + 1;
		if (below < list.size() && code >= 0) {
			shadowOf(list.get(below).get()).callOnActivityResult(code, shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
		}
		if (top && !stack.isEmpty() && !stack.peek().get().isFinishing()) {
			stack.peek().restart().resume();
			shadowOf(Looper.getMainLooper()).idle();
			show(stack.peek().get());
		}
	}

	/** The app's running service for the intent, created on first use as the system would. */
	static Service service(Intent intent) throws ClassNotFoundException {
		String name = intent.getComponent().getClassName();
		if (!services.containsKey(name)) {
			System.out.println("[start] service " + name);
			services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create().get());
		}
		return services.get(name);
	}

	/** Binding creates the service and hands its binder to the connection, as the system would. */
	@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
	public static class BindingContext extends ShadowContextImpl {
		@Implementation
		@Override
		protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
			try {
				shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
						intent.getComponent(), service(intent).onBind(intent));
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			return super.bindService(intent, connection, flags);
		}
	}

	/** Prints the screen's class and visible texts and saves its window as a PNG. */
	void show(Activity a) throws Exception {
		View root = a.getWindow().getDecorView();
		List<String> texts = new ArrayList<>();
		collect(root, texts);
		System.out.println("[start] screen " + a.getClass().getName() + " " + texts);
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens", String.format("%02d-%s.png", ++screens, a.getClass().getSimpleName()));
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	static void collect(View v, List<String> texts) {
		if (v.isShown() && v instanceof TextView && ((TextView) v).getText().length() > 0) {
			texts.add(((TextView) v).getText().toString());
		}
		if (v.isShown() && v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}
}
