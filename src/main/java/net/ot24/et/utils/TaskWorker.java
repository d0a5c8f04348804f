/*
 * Runs a task's doInBackground on a pool thread, passing the params that execute stored before
 * queuing.
 */
package net.ot24.et.utils;

import android.os.Process;

class TaskWorker<Param, Result> extends BackgroundTask.WorkerCallable<Param, Result> {
	final BackgroundTask<Param, ?, Result> task;

	TaskWorker(final BackgroundTask<Param, ?, Result> task) {
		super();
		this.task = task;
	}

	@Override
	public Result call() {
		// Set on each call, before the work starts.
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		return task.doInBackground(params);
	}
}
