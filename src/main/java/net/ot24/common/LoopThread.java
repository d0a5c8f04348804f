package net.ot24.common;

import android.util.Log;

/**
 * A thread that runs onInit and onStarted once, then onLoop until quit() is called, and onExit
 * last in every case, also when a hook throws.
 */
public abstract class LoopThread extends Thread {
	private volatile boolean quit = false;

	public LoopThread(String name) {
		super(name);
	}

	public abstract void onInit() throws Exception;

	public abstract void onStarted() throws Exception;

	public abstract void onLoop();

	public abstract void onExit();

	/** Ends the loop after the current onLoop; onExit runs on this thread. */
	public void quit() {
		quit = true;
	}

	@Override
	public void run() {
		try {
			onInit();
			onStarted();
			while (!quit) {
				onLoop();
			}
		} catch (Exception e) {
			Log.e(getName(), "LoopThread stopped", e);
		} finally {
			onExit();
		}
	}
}
