/*
 * Runs one JSON API call on an AsyncTask background thread and routes the outcome to subclass
 * hooks on the UI thread. start stores the listener, may show a progress dialog, then executes.
 * doRequest checks connectivity, waits on the static global lock, lets subclasses fill the request
 * and sends it through JsonTransport.request, possibly looping. It leaves the outcome in the
 * response and error fields instead of returning it. handleResult releases the shared lock and
 * class registration, then calls onSuccess or picks an error hook by exception type.
 */
package net.ot24.et.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.text.ParseException;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.DataFormatException;

import net.ot24.et.App;
import net.ot24.et.http.JsonTransport;
import net.ot24.et.utils.AppLog;
import net.ot24.et.utils.DeviceInfo;
import net.ot24.et.utils.ExceptionLogger;
import net.ot24.et.utils.NetUtils;
import net.ot24.et.utils.Preconditions;
import net.ot24.et.utils.ResourceUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联网的任务基类
 */
public abstract class NetTask extends AsyncTask<Void, Void, String> {

	/**
	 * Shared by every task: while true, doRequest in any task polls every 500 ms before sending.
	 * Only a task that set it through setGlobalLock clears it, in handleResult or onCancelled.
	 */
	private static volatile boolean globalLock = false;

	/**
	 * Classes of unique-request tasks in flight; a second task of a listed class fails with
	 * ConcurrentRequestException instead of sending.
	 */
	private static volatile Set<Class> activeTasks = new HashSet<Class>();

	/**
	 * 任务结果的监听者
	 */
	public TaskListener listener;

	public Context context;

	private ProgressDialog progressDialog;

	private String apiMethod;

	private boolean reportErrors = false;

	private boolean cancelable = true;

	private boolean cancelOnTouchOutside = false;

	public boolean showErrorToast = true;

	private boolean showNoNetworkView = true;

	/**
	 * Set in onPreExecute and cleared in handleResult; volatile so isRunning sees the change from
	 * other threads.
	 */
	private volatile boolean running = false;

	/**
	 * Default compression and key; the constructor always overwrites both with its arguments.
	 */
	JsonTransport.CompressionType compressType = JsonTransport.CompressionType.zipLib;

	String cipherKey = "STUabcdDEFstABCZhijKLMNgQRY789!.PHIJklmOr2345601uvwxyzGVWXefnopq";

	private boolean showProgress;

	private boolean lockGlobal = false;

	private boolean uniqueRequest = false;

	private boolean retryEnabled = false;

	/**
	 * Retry settings, read only by the loop in doRequest.
	 */
	private long retryDelay;

	private int retryCount;

	private RetryCondition retryCondition;

	/**
	 * Written on the background thread by doRequest and read on the UI thread by handleResult; a
	 * null response means failure, and error then holds the cause.
	 */
	private Exception error;

	private JSONObject response;


	public boolean isRunning() {
		return running;
	}

	public NetTask(Context context,String apiMethod, boolean showProgress,JsonTransport.CompressionType compressType, String cipherKey) {
		this.context = context;
		this.apiMethod = apiMethod;
		this.showProgress = showProgress;
		this.compressType = compressType;
		this.cipherKey = cipherKey;
	}

	/**
	 * 设置进度框可否取消
	 */
	public NetTask setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
		return this;
	}

	public NetTask setReportErrors(boolean reportErrors) {
		this.reportErrors = reportErrors;
		return this;
	}

	public NetTask setShowErrorToast(boolean showErrorToast) {
		this.showErrorToast = showErrorToast;
		return this;
	}

	public NetTask setShowProgress(boolean showProgress) {
		this.showProgress = showProgress;
		return this;
	}

	public NetTask setShowNoNetworkView(boolean showNoNetworkView) {
		this.showNoNetworkView = showNoNetworkView;
		return this;
	}

	class NoNetworkException extends RuntimeException {
	}

	class ConcurrentRequestException extends Exception {
	}

	public abstract NetTask setRetryOnFailure(boolean retryOnFailure);

	public abstract void buildParams(JSONObject request) throws JSONException;

	protected abstract void buildExtraParams(JSONObject request) throws JSONException;

	public abstract void onSuccess(JSONObject response);

	/**
	 * 没有网络的处理，交给子类处理自行处理
	 */
	public abstract void onNoNetwork();
	/**
	 * 网络出问题了，子类可以自己决定如何处理
	 */
	public abstract void onNetworkError();
	/**
	 * 后台返回了错误信息
	 * @param msg 错误信息
	 */
	public abstract void onErrorMessage(String msg);

	protected void reportError(String clientErrorCode, String title,
                               String detail) {
			listener.onError(clientErrorCode, title, detail);
	}

	protected abstract void parseResponse(JSONObject response) throws JSONException;

	/**
	 * Returns this, cast to whatever type the caller assigns it to, so a subclass can keep its own
	 * type. The dialog is shown on the calling thread before execute.
	 */
	public <T> T start(TaskListener listener) {
		Preconditions.checkArgument(listener != null, "listener == null");
		this.listener = listener;
		if (showProgress) {
			showProgressDialog();
		}
		execute();
		return (T) this;
	}

	/**
	 * Sets the static flag and marks this task as its owner, so only this task's completion or
	 * cancellation clears it.
	 */
	public NetTask setGlobalLock(boolean lock) {
		this.lockGlobal = lock;
		globalLock = lock;
		return this;
	}

	@Override
	protected String doInBackground(Void... params) {
		return doRequest(params);
	}

	/**
	 * Always returns null; the result is carried in response and error.
	 */
	protected String doRequest(Void... params) {
		//网络不可用的话，直接返回
		if (NetUtils.getNetworkType(context) == 1) {
			this.error=new NoNetworkException();
			this.response=null;
			return null;
		}
		try {
			if (uniqueRequest) {
				if (activeTasks.contains(this.getClass())) {
					throw new ConcurrentRequestException();
				} else {
					activeTasks.add(this.getClass());
				}
			}
			//如果正好有其他的共享同一对象的线程正持有该锁，就等待
			try {
				// Interruption becomes an HttpErrorException with message "500", so handleResult
				// reports it through onErrorMessage.
				while (globalLock) {
					Thread.sleep(500);
				}
			} catch (InterruptedException e) {
				throw new JsonTransport.HttpErrorException("500");
			}
			JSONObject req = new JSONObject();
			// buildExtraParams runs second, so its JSONObject.put calls replace any same-named
			// keys from buildParams.
			buildParams(req);
			buildExtraParams(req);
			long startTime;
			long endTime;
			// Sends at least once and decrements retryCount per attempt. With retryCount 3 there
			// are at most 3 sends (3→2→1→0). With retryDelay 2000, a 300 ms call sleeps 1700 ms,
			// spacing attempts by at least retryDelay.
			do {
				startTime = System.currentTimeMillis();
				response = JsonTransport.request(context,getBaseUrl(), apiMethod, req, compressType, cipherKey);
				endTime = System.currentTimeMillis();
				if (retryEnabled && (endTime - startTime) < retryDelay) {
					//请求花费时间太短，休眠一段时间
					Thread.sleep(retryDelay - (endTime - startTime));
				}
				retryCount--;
			} while (retryEnabled && retryCondition != null && !retryCondition.shouldRetry(response)
					&& retryCount > 0);
		} catch (ConcurrentRequestException e) {
			error = e;
			response = null;
		} catch (IOException e) {
			error = e;
			response = null;
		} catch (JSONException e) {
			ExceptionLogger.log(DeviceInfo.getAppContext().getString(ResourceUtils.getStringId("ettask_pact_error")), e);
			error = e;
			response = null;
		} catch (DataFormatException e) {
			e.printStackTrace();
			error = e;
			response = null;
		} catch (JsonTransport.HttpErrorException e) {
			e.printStackTrace();
			error = e;
			response = null;
		} catch (Exception e) {
			error = e;
			response = null;
		}
		return null;
	}

	public String getBaseUrl() {
		return App.AppUtils.getServerUrl();
	}

	/**
	 * AsyncTask calls this instead of onPostExecute after cancel, so the lock and class
	 * registration are released here too.
	 */
	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (lockGlobal) {
			setGlobalLock(false);
		}
		if (uniqueRequest) {
			activeTasks.remove(this.getClass());
		}
		listener.onCancel();
	}

	@Override
	protected void onPreExecute() {
		running = true;
		super.onPreExecute();
	}

	@Override
	public void onPostExecute(String result) {
		handleResult(result);
	}

	/**
	 * Shared state is released before any callback runs.
	 */
	public void handleResult(String result) {
		running = false;
		if (lockGlobal) {
			setGlobalLock(false);
		}
		if (uniqueRequest) {
			activeTasks.remove(this.getClass());
		}
		//如果有异常，或者响应为空，就报异常
		if (response == null) {
			if (autoDismiss &&showProgress) {
				dismissProgressDialog();
			}
			error.printStackTrace();
			// A concurrent rejection is only logged: no hook runs and reportErrors is skipped.
			if (error instanceof ConcurrentRequestException) {
				AppLog.warn("多次请求");
			} else {
				if (error instanceof NoNetworkException) {
					if (showNoNetworkView) {
						onNoNetwork();
					}
				} else if (error instanceof JsonTransport.HttpErrorException) {
					if (showErrorToast) {
						onErrorMessage(error.getMessage());
					}
				} else if (error instanceof DataFormatException) {
					if (showErrorToast) {
						onDataFormatError();
					}
				} else if (error instanceof IOException) {
					if (showErrorToast) {
						onNetworkError();
					}
				} else if (error instanceof Exception) {
					if (showErrorToast) {
						onNetworkError();
					}
				}
				// Every failure except a concurrent rejection reaches listener.onError with code
				// "-1".
				if (reportErrors) {
					reportError("-1", "联网异常", error.getMessage());
				}
			}
		} else {
			try {
				// 使下方的异常处理可以编译
				if (false) {
					throw (JSONException) null;
				}
				if (false) {
					throw (ParseException) null;
				}
				// The dialog is dismissed only after onSuccess returns or throws one of the caught
				// exceptions, so it stays visible while the response is handled.
				onSuccess(response);
			} catch (JSONException e) {
				ExceptionLogger.log("协议json解析错误",e);
			} catch (ParseException e) {
				ExceptionLogger.log("协议日期格式错误", e);
			}
			if (autoDismiss && showProgress) {
				dismissProgressDialog();
			}
		}
	}

	/**
	 * Default does nothing; subclasses override it to react to a DataFormatException.
	 */
	public void onDataFormatError() {
	}

	/**
	 * Read only when the dialog is created, so setLoadingMessage must come before start.
	 */
	String loadingMessage = "Loading...";

	/**
	 * When false, handleResult leaves the dialog open and the caller must call
	 * dismissProgressDialog.
	 */
	boolean autoDismiss = true;

	private void showProgressDialog() {
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		progressDialog.setMessage(loadingMessage);
		progressDialog.setCancelable(cancelable);
		progressDialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
		// Cancelling the dialog cancels this task, which leads to onCancelled and
		// listener.onCancel.
		progressDialog.setOnCancelListener(new ProgressCancelListener(this));
		progressDialog.show();
	}


	public void setLoadingMessage(String message) {
		loadingMessage = message;
	}

	public void dismissProgressDialog() {
		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				ExceptionLogger.log(e);
			} finally {
				// Nulling in finally makes later calls no-ops even when dismiss throws.
				progressDialog = null;
			}

		}
	}

	/**
	 * 任务的监听者
	 */
	public interface TaskListener {
		/**
		 * 异常的回调方法
		 * @param clientErrorCode 不好定义的错误类型
		 * @param title 错误标题
		 * @param msg 错误描述
		 */
		public void onError(String clientErrorCode, String title, String msg);

		public void onCancel();
	}

	/**
	 * Consulted with the latest response after each attempt of the retry loop.
	 */
	public static interface RetryCondition {
		public boolean shouldRetry(JSONObject response);
	}
}
