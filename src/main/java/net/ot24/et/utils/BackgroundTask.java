package net.ot24.et.utils;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Asynchronous task: {@link #onPreExecute()} runs on the thread calling
 * {@link #execute(Object...)}, {@link #doInBackground(Object...)} runs on a shared
 * thread pool, and results, progress and cancellation are delivered through
 * {@link #uiHandler}.
 * <p>
 * A task can be executed only once.
 */
public abstract class BackgroundTask<Param, Progress, Result> {
	
	private static final BlockingQueue<Runnable> workQueue;
	private static final ThreadFactory threadFactory;
	private static final ThreadPoolExecutor executor;
	/**
	 * Indicates task state.
	 */
	public static enum Status {
		/** The task is not yet executed. */
		PENDING,
		/** The task is currently running. */
		RUNNING,
		/** The task is finished. */
		FINISHED,
	}
	
	static class TaskMessage<Data> {
		@SuppressWarnings("rawtypes")
		final BackgroundTask task;
		final Data[] args;
		
		@SuppressWarnings("rawtypes")
		TaskMessage(final BackgroundTask task, final Data... args) {
			this.task = task;
			this.args = args;
		}
	}
	
	abstract static class WorkerCallable<Params, Result> implements Callable<Result> {
		Params[] params;
	}
	
	static {
		// With a queue bounded at 10, the pool adds threads beyond the single core thread only
		// once the queue is full. At most 10 running and 10 queued tasks fit; the 21st is rejected
		// and execute throws.
		workQueue = new LinkedBlockingQueue<Runnable>(10);
		threadFactory = new TaskThreadFactory();
		executor = new ThreadPoolExecutor(1, 10, 10, TimeUnit.SECONDS, workQueue, threadFactory);
	}
	
	/**
	 * Values of msg.what that ResultHandler dispatches on.
	 */
	static final int ON_POST = 1;
	private static final int ON_UPDATE = 2;
	static final int ON_CANCELLED = 3;
	@SuppressWarnings("rawtypes")
	static final ResultHandler uiHandler = new ResultHandler();
	
	/**
	 * Written on the thread calling execute and on the handler thread, so it is volatile to keep
	 * writes visible across them.
	 */
	private volatile Status state = Status.PENDING;
	private final WorkerCallable<Param, Result> worker;
	private final FutureTask<Result> future;
	
	/**
	 * Creates the worker and the future that runs it.
	 */
	public BackgroundTask() {
		worker = new TaskWorker<Param, Result>(this);
		future = new TaskFuture<Param, Result>(this, worker);
	}
	
	/**
	 * Invoked by {@link #execute(Object...)} before the work is queued.
	 * The default implementation does nothing.
	 */
	public void onPreExecute() {
	}
	
	/**
	 * Receives the result of {@link #doInBackground(Object...)} when it is
	 * delivered by {@link #uiHandler}. The default implementation does nothing.
	 * 
	 * @param result
	 *            the result of the background work.
	 */
	public void onPostExecute(Result result) {
	}
	
	/**
	 * Receives progress values delivered by {@link #uiHandler}.
	 * The default implementation does nothing.
	 * 
	 * @param values
	 *            the progress values.
	 */
	public void onProgressUpdate(Progress... values) {
	}
	
	/**
	 * Invoked by {@link #uiHandler} when the task is reported as cancelled.
	 * The default implementation does nothing.
	 */
	public void onCancelled() {
	}
	
	/**
	 * Performs the work on a pool thread.
	 * 
	 * @param args
	 *            the arguments passed to {@link #execute(Object...)}.
	 * @return the result of the computation.
	 */
	public abstract Result doInBackground(Param... args);
	
	/**
	 * Executes the task with the specified parameters.
	 * 
	 * @param args
	 *            the parameters passed to {@link #doInBackground(Object...)}.
	 * @return This backgroundTask.
	 * @throws IllegalStateException
	 *             if the task is running or has already been executed.
	 */
	public final BackgroundTask<Param, Progress, Result> execute(final Param... args) {
		if (state != Status.PENDING) {
			switch (state) {
				case RUNNING:
					throw new IllegalStateException("Cannot execute task:" + " the task is already running.");
				
				case FINISHED:
					throw new IllegalStateException("Cannot execute task:"
							+ " the task has already been executed (a task can be executed only once)");
				default:
					break;
			}
		}
		
		// Set before onPreExecute, so calling execute again from inside it throws.
		state = Status.RUNNING;
		onPreExecute();
		
		// Assigned before the future is queued; handing it to the executor makes the value visible
		// to the pool thread.
		worker.params = args;
		executor.execute(future);
		
		return this;
	}
	
	/**
	 * Passes the result to {@link #onPostExecute(Object)} and marks the task finished.
	 */
	private void finish(final Result result) {
		onPostExecute(result);
		// The state is still RUNNING while onPostExecute runs.
		state = Status.FINISHED;
	}
	
	static class ResultHandler extends Handler {
		@SuppressWarnings("rawtypes")
		@Override
		public void handleMessage(final android.os.Message msg) {
			TaskMessage taskMessage = (TaskMessage) msg.obj;
			// Unknown codes are ignored. ON_POST must carry exactly one arg, and ON_CANCELLED
			// leaves the state unchanged.
			switch (msg.what) {
				case ON_POST:
					// There is only one result
					taskMessage.task.finish(taskMessage.args[0]);
					break;
				case ON_UPDATE:
					taskMessage.task.onProgressUpdate(taskMessage.args);
					break;
				case ON_CANCELLED:
					taskMessage.task.onCancelled();
					break;
			}
		}
	};
}
