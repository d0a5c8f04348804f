package net.ot24.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A hierarchical state machine running on its own HandlerThread.
 * <p>
 * States are added with their parent (addState), one of them is set as the initial state and
 * startMachine() enters it, root first. A message goes to the deepest active state, and up to its
 * parents while processMessage returns false. transitionTo, called while a message is processed
 * or in enter(), takes effect afterwards: the active states below the common ancestor are exited
 * deepest first, the new ones entered root first, and the deferred messages go back to the front
 * of the queue. transitionToHaltingState() exits every state and then calls onHalting(); quit()
 * queues a request after which every active state is exited, onQuitting() is called and the
 * thread ends.
 */
public class StateMachine {
	static final String TAG = "StateMachine";
	static final int SM_INIT = -1;
	static final int SM_QUIT = -2;

	/** Marks the machine's own messages, so any "what" stays free for the subclass. */
	final Object token = new Object();
	final String name;
	final SmHandler handler;

	static class StateInfo {
		final State state;
		final StateInfo parent;
		boolean active;

		StateInfo(State state, StateInfo parent) {
			this.state = state;
			this.parent = parent;
		}
	}

	class HaltingState extends State {
		@Override
		public boolean processMessage(Message msg) {
			return true;
		}
	}

	final State haltingState = new HaltingState();
	final State quittingState = new State();

	class SmHandler extends Handler {
		final Map<State, StateInfo> states = new HashMap<State, StateInfo>();
		/** The active states, root first. */
		final List<StateInfo> stack = new ArrayList<StateInfo>();
		final List<Message> deferred = new ArrayList<Message>();
		State initialState;
		State destState;

		SmHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.obj == token && msg.what == SM_INIT) {
				destState = initialState;
			} else if (msg.obj == token && msg.what == SM_QUIT) {
				destState = quittingState;
			} else {
				processMessage(msg);
			}
			performTransitions();
		}

		void processMessage(Message msg) {
			for (int i = stack.size() - 1; i >= 0; i--) {
				if (stack.get(i).state.processMessage(msg)) {
					return;
				}
			}
			Log.e(TAG, name + ": unhandled message " + msg.what);
		}

		void performTransitions() {
			State dest = destState;
			if (dest == null) {
				return;
			}
			while (true) {
				// The target and its inactive ancestors; the target itself always, so a
				// transition to the current state exits and enters it again.
				List<StateInfo> toEnter = new ArrayList<StateInfo>();
				StateInfo info = states.get(dest);
				do {
					toEnter.add(info);
					info = info.parent;
				} while (info != null && !info.active);
				while (!stack.isEmpty() && stack.get(stack.size() - 1) != info) {
					StateInfo top = stack.remove(stack.size() - 1);
					top.state.exit();
					top.active = false;
				}
				for (int i = toEnter.size() - 1; i >= 0; i--) {
					StateInfo entering = toEnter.get(i);
					stack.add(entering);
					entering.active = true;
					entering.state.enter();
				}
				for (int i = deferred.size() - 1; i >= 0; i--) {
					sendMessageAtFrontOfQueue(deferred.get(i));
				}
				deferred.clear();
				if (dest == destState) {
					break;
				}
				dest = destState;
			}
			destState = null;
			if (dest == quittingState) {
				onQuitting();
				getLooper().quit();
			} else if (dest == haltingState) {
				onHalting();
			}
		}
	}

	protected StateMachine(String name) {
		this.name = name;
		HandlerThread thread = new HandlerThread(name);
		thread.start();
		handler = new SmHandler(thread.getLooper());
		addState(haltingState);
		addState(quittingState);
	}

	/** Adds a root state. */
	protected final void addState(State state) {
		addState(state, null);
	}

	/** Adds a state under its parent, which must have been added before. */
	protected final void addState(State state, State parent) {
		StateInfo parentInfo = parent == null ? null : handler.states.get(parent);
		if (parent != null && parentInfo == null) {
			throw new IllegalStateException("parent state not added: " + parent);
		}
		handler.states.put(state, new StateInfo(state, parentInfo));
	}

	protected final void setInitialState(State state) {
		handler.initialState = state;
	}

	/** Enters the initial state on the machine's thread, before any queued message. */
	public void startMachine() {
		handler.sendMessageAtFrontOfQueue(handler.obtainMessage(SM_INIT, token));
	}

	protected final void transitionTo(State state) {
		handler.destState = state;
	}

	protected final void transitionToHaltingState() {
		handler.destState = haltingState;
	}

	/** Keeps the message until the next transition, which puts it back at the front of the queue. */
	protected final void deferMessage(Message msg) {
		Message copy = handler.obtainMessage();
		copy.copyFrom(msg);
		handler.deferred.add(copy);
	}

	/** Called on the machine's thread once the halting state is entered. */
	protected void onHalting() {
	}

	/** Called on the machine's thread after quit(), before the thread ends. */
	protected void onQuitting() {
	}

	/** Quits after the messages already queued. */
	public final void quit() {
		handler.sendMessage(handler.obtainMessage(SM_QUIT, token));
	}

	public final Message obtainMessage(int what) {
		return handler.obtainMessage(what);
	}

	public final void sendMessage(int what) {
		handler.sendMessage(obtainMessage(what));
	}

	public final void sendMessageDelayed(int what, long delayMillis) {
		handler.sendMessageDelayed(obtainMessage(what), delayMillis);
	}

	protected final void sendMessageAtFrontOfQueue(Message msg) {
		handler.sendMessageAtFrontOfQueue(msg);
	}

	protected final void removeMessages(int what) {
		handler.removeMessages(what);
	}

	public final Handler getHandler() {
		return handler;
	}
}
