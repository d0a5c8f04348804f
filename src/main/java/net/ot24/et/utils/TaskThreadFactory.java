/*
 * Supplies the threads of BackgroundTask's shared pool, each named with a rising count.
 */
package net.ot24.et.utils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class TaskThreadFactory implements ThreadFactory {
	/**
	 * getAndIncrement names the first thread "UserTask #1", then #2, and so on.
	 */
	private final AtomicInteger threadNumber = new AtomicInteger(1);

	@Override
	public Thread newThread(final Runnable runnable) {
		return new Thread(runnable, "UserTask #" + threadNumber.getAndIncrement());
	}
}
