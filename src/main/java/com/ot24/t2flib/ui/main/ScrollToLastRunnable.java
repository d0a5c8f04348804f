/*
 * Runnable that scrolls the CustomerActivity to its last message, count minus one, so a list of 5
 * goes to position 4.
 */
package com.ot24.t2flib.ui.main;

class ScrollToLastRunnable implements Runnable {
	
	final DrawFragmentStateListener listener;
	
	ScrollToLastRunnable(DrawFragmentStateListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.activity.scrollToPosition(listener.activity.messageList.getCount() - 1);
	}

}
