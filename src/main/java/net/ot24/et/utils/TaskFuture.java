package net.ot24.et.utils;

import android.util.Log;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Runs a BackgroundTask's worker and posts its result, or its cancellation, to the task's
 * uiHandler.
 */
class TaskFuture<Param, Result> extends FutureTask<Result> {
	final BackgroundTask<Param, ?, Result> task;

	TaskFuture(BackgroundTask<Param, ?, Result> task, BackgroundTask.WorkerCallable<Param, Result> worker) {
		super(worker);
		this.task = task;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void done() {
		Result result = null;
		try {
			result = get();
		} catch (InterruptedException e) {
			Log.w("TaskFuture", e);
		} catch (ExecutionException e) {
			throw new RuntimeException("An error occured while executing doInBackground()", e.getCause());
		} catch (CancellationException e) {
			BackgroundTask.uiHandler.obtainMessage(BackgroundTask.ON_CANCELLED,
					new BackgroundTask.TaskMessage<Result>(task, (Result[]) null)).sendToTarget();
			return;
		}
		BackgroundTask.uiHandler.obtainMessage(BackgroundTask.ON_POST,
				new BackgroundTask.TaskMessage<Result>(task, result)).sendToTarget();
	}
}
