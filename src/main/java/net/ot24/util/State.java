package net.ot24.util;

import android.os.Message;

/**
 * A state of a {@link StateMachine}. enter() and exit() run on the machine's thread when the
 * state becomes active or stops being active; processMessage returns true when it handled the
 * message, false to hand it to the parent state.
 */
public class State {

	public void enter() {
	}

	public void exit() {
	}

	public boolean processMessage(Message msg) {
		return false;
	}
}
