package net.ot24.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StateMachineTest {
	static final int TO_B = 1, DEFER = 2, AFTER = 3, HALT = 4;

	/** Root P with children A (initial) and B; A hands TO_B up to P and defers DEFER. */
	static class Machine extends StateMachine {
		final List<String> log = new ArrayList<String>();
		final CountDownLatch quitted = new CountDownLatch(1);

		class Named extends State {
			final String name;

			Named(String name) {
				this.name = name;
			}

			@Override
			public void enter() {
				log.add("enter " + name);
			}

			@Override
			public void exit() {
				log.add("exit " + name);
			}

			@Override
			public boolean processMessage(Message msg) {
				log.add(name + ":" + msg.what);
				return handle(msg);
			}

			boolean handle(Message msg) {
				return false;
			}
		}

		final State p = new Named("P") {
			@Override
			boolean handle(Message msg) {
				if (msg.what == TO_B) {
					transitionTo(b);
				}
				return msg.what == TO_B;
			}
		};
		final State a = new Named("A") {
			@Override
			boolean handle(Message msg) {
				if (msg.what == DEFER) {
					deferMessage(msg);
					return true;
				}
				return false;
			}
		};
		final State b = new Named("B") {
			@Override
			boolean handle(Message msg) {
				if (msg.what == HALT) {
					transitionTo(c);
				}
				return true;
			}
		};
		/** Halts as soon as it is entered, as the app's exit states do. */
		final State c = new Named("C") {
			@Override
			public void enter() {
				super.enter();
				transitionToHaltingState();
			}
		};

		Machine() {
			super("test");
			addState(p);
			addState(a, p);
			addState(b, p);
			addState(c);
			setInitialState(a);
		}

		@Override
		protected void onHalting() {
			log.add("halting");
			quit();
		}

		@Override
		protected void onQuitting() {
			log.add("quitting");
			quitted.countDown();
		}

		synchronized List<String> drain() throws InterruptedException {
			final CountDownLatch idle = new CountDownLatch(1);
			getHandler().post(new Runnable() {
				@Override
				public void run() {
					idle.countDown();
				}
			});
			assertTrue(idle.await(5, TimeUnit.SECONDS));
			List<String> out = new ArrayList<String>(log);
			log.clear();
			return out;
		}
	}

	@Test
	public void parentHandlesWhatChildLeavesAndDeferredMessageComesFirstAfterTransition() throws Exception {
		Machine m = new Machine();
		m.startMachine();
		assertEquals(Arrays.asList("enter P", "enter A"), m.drain());

		m.sendMessage(DEFER);
		m.sendMessage(TO_B);
		m.sendMessage(AFTER);
		// P stays entered: only the states below the common ancestor change.
		assertEquals(Arrays.asList("A:2", "A:1", "P:1", "exit A", "enter B", "B:2", "B:3"), m.drain());
	}

	@Test
	public void haltingExitsEveryStateThenQuitStopsTheThread() throws Exception {
		Machine m = new Machine();
		m.startMachine();
		m.sendMessage(TO_B);
		m.drain();

		m.sendMessage(HALT);
		assertTrue(m.quitted.await(5, TimeUnit.SECONDS));
		assertEquals(Arrays.asList("B:4", "exit B", "exit P", "enter C", "exit C", "halting", "quitting"),
				new ArrayList<String>(m.log));
		m.getHandler().getLooper().getThread().join(5000);
		assertFalse(m.getHandler().getLooper().getThread().isAlive());
	}
}
