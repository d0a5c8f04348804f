package net.ot24.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoopThreadTest {

	static class Recorder extends LoopThread {
		final List<String> hooks = new CopyOnWriteArrayList<String>();
		final CountDownLatch looping = new CountDownLatch(3);
		final boolean failInit;

		Recorder(boolean failInit) {
			super("Recorder");
			this.failInit = failInit;
		}

		@Override
		public void onInit() throws Exception {
			hooks.add("init");
			if (failInit) {
				throw Errors.create("init fail");
			}
		}

		@Override
		public void onStarted() throws Exception {
			hooks.add("started");
		}

		@Override
		public void onLoop() {
			if (hooks.size() < 3) {
				hooks.add("loop");
			}
			looping.countDown();
		}

		@Override
		public void onExit() {
			hooks.add("exit");
		}
	}

	@Test
	public void runsHooksInOrderAndLoopsUntilQuit() throws Exception {
		Recorder t = new Recorder(false);
		t.start();
		assertTrue(t.looping.await(5, TimeUnit.SECONDS));
		assertTrue(t.isAlive());
		t.quit();
		t.join(5000);
		assertFalse(t.isAlive());
		assertEquals(List.of("init", "started", "loop", "exit"), t.hooks);
	}

	@Test
	public void failedInitSkipsTheLoopButStillExits() throws Exception {
		Recorder t = new Recorder(true);
		t.start();
		t.join(5000);
		assertFalse(t.isAlive());
		assertEquals(List.of("init", "exit"), t.hooks);
	}
}
