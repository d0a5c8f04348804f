/*
 * Tracks analytics events and uploads them. writeLog hands each event to a LogSaveThread, which
 * stores it and calls back into scheduleDelayedFlush or startFlush. startFlush allows one
 * LogFlushThread at a time through the shared flushThread field. That thread calls uploadLogs for
 * each batch, and the LogUploadCallback deletes rows afterwards. Activity creation and flush()
 * start flushes of their own, and setLevel prunes stored rows to match a new level.
 */
package net.ot24.et.logic.log;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.ot24.et.App;
import net.ot24.et.config.AnalyticsEvent;
import net.ot24.et.db.EtSetting;
import net.ot24.et.logic.entity.Log;
import net.ot24.et.logic.task.LogUploadRequest;
import net.ot24.et.utils.AppLog;
import net.ot24.et.utils.DeviceInfo;
import net.ot24.et.utils.HashUtil;

public class LogTracker extends AnalyticsEvent {
	/**
	 * Non-null while a LogFlushThread runs; that thread sets it back to null at the end of run.
	 */
	Thread flushThread;
	/**
	 * Epoch milliseconds of the last launcher start. It is stored with each row and used for the
	 * mainOnDestroy spend time.
	 */
	long lastActiveTime = new Date().getTime();
	/**
	 * Created with no looper argument, so delayed flushes run on the looper of the thread that
	 * built this tracker.
	 */
	Handler handler = new Handler();
	/**
	 * One reusable task per group ordinal, so a new schedule can cancel the pending post for the
	 * same group.
	 */
	Map<Integer, DelayedFlushTask> delayedTasks = new HashMap<Integer, DelayedFlushTask>();

	class DelayedFlushTask implements Runnable {
		int group;

		public DelayedFlushTask(int g) {
			group = g;
		}

		@Override
		public void run() {
			startFlush(group, true);
		}
	}

	public LogTracker(Context context) {
		super(context);
	}

	@Override
	public void writeLog(LogEvent event,String message, long spendTime) {
		new LogSaveThread(this, message,event,spendTime).start();
	}

	@Override
	public void setLevel(int newLevel) {
		// Nothing happens when the level is unchanged.
		if (EtSetting.getLogTactics() != newLevel) {
			AppLog.log("logTacticsChange:" + newLevel);
			EtSetting.setLogTactics(newLevel);
			if (newLevel == 0) {
				AppLog.log("全部关闭");
				App.db.deleteByWhere(Log.class, "");
			} else {
				for (LogGroup group : LogGroup.values()) {
					// A group survives only when all bits of its mask are set in the level. Mask
					// 0b110 with level 0b100 gives 0b100, which differs from the mask, so that
					// group's rows are deleted.
					if ((getGroupMask(group) & newLevel) != getGroupMask(group)) {
						App.db.deleteByWhere(Log.class,
								"logGroup =" + group.ordinal());
						AppLog.log("删除了组:"+group);
					}
				}
			}
			// Besides the enabled event names, the list always holds '0'. Rows whose action is
			// outside this list are removed.
			StringBuffer sb = new StringBuffer();
			sb.append("'0'");
			for (LogEvent e : getEnabledEvents()) {
				sb.append(",").append("'").append(e).append("'");
			}
			AppLog.log("action not in (" + sb.toString() + ")");
			App.db.deleteByWhere(Log.class,
					"action not in (" + sb.toString() + ")");

		}
	}

	void startFlush(int group, boolean sync) {
		// A request made while another flush runs, or at level 0, is dropped, not queued.
		if (flushThread == null && EtSetting.getLogTactics() > 0) {
			flushThread = new LogFlushThread(this, group, sync);
			flushThread.start();
		}
	}

	protected void uploadLogs(boolean sync, int group, List<Log> logs) {
		StringBuffer sb = new StringBuffer();

		for (Log log : logs) {
			sb.append(log.toUploadString()).append("\n");
		}
		// The limit counts characters: above 51200 the batch is deleted without being uploaded.
		if (sb.length() > 50 * 1024) {
			// 上传包太大
			for (Log log : logs) {
				App.db.delete(log);
			}
			return;
		} else {
			// The checksum covers the text plus the device id and uid, while the request carries
			// the text as its package.
			String rawStr = sb.toString() + DeviceInfo.getDeviceUuid(context)
					+ EtSetting.getUid();
			String md5 = HashUtil.md5(rawStr.getBytes());
			LogUploadRequest req = new LogUploadRequest(context,
					EtSetting.getUid(), logs.get(0).getNet(), md5, group,
					sb.toString());
			req.start(new LogUploadCallback(this, logs, sync));
		}
	}

	/**
	 * 在seconds秒后执行flush
	 */
	void scheduleDelayedFlush(int group, int seconds) {
		// Calling again before the delay ends cancels the earlier post and restarts the wait. A
		// 5-second group logged at 0 s and again at 3 s flushes at 8 s.
		DelayedFlushTask t = delayedTasks.get(group);
		if (t == null) {
			t = new DelayedFlushTask(group);
			delayedTasks.put(group, t);
		} else {
			handler.removeCallbacks(t);
		}
		// For example, 10 seconds give a 10000 ms delay.
		handler.postDelayed(t, 1000 * seconds);
	}

	@Override
	public void flush() {
		// Only the first call after the flag is set starts a jumpGroup flush, and it has sync
		// false, so the rows stay in the database after a successful upload.
		if (EtSetting.isLogFirstOnDestory()) {
			EtSetting.setLogFirstOnDestory(false);
			startFlush(LogGroup.jumpGroup.ordinal(), false);
		}
		App.logConfig.writeLog(LogEvent.mainOnDestroy,
				"mainOnDestroy", new Date().getTime() - lastActiveTime);
		// Any pending all-groups flush is replaced by one ten seconds from now.
		scheduleDelayedFlush(-1, 10);
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle bundle) {
		// A launcher start resets lastActiveTime, flushes all groups and logs an open event.
		if (isLauncherIntent(bundle, activity.getIntent())) {
			lastActiveTime = new Date().getTime();
			startFlush(-1, true);
			ActivityManager am = (ActivityManager) activity
					.getSystemService(Activity.ACTIVITY_SERVICE);
			// Asks for at most two tasks, most recent first. The last entry is the previous task
			// when two exist, otherwise the current one.
			List<ActivityManager.RunningTaskInfo> tasks = am
					.getRunningTasks(2);
			ActivityManager.RunningTaskInfo previousTask = tasks
					.get(tasks.size() - 1);
			App.logConfig.logMessage(AnalyticsEvent.LogEvent.open, previousTask.baseActivity.getPackageName());
		} else {
			startFlush(LogGroup.exceptionGroup.ordinal(), true);
			// This call starts a thread only if the exception flush above has already finished and
			// cleared flushThread.
			startFlush(LogGroup.eventGroup.ordinal(), true);
		}
	}

	/**
	 * True only for a fresh creation with no saved state, from an ACTION_MAIN intent that carries
	 * CATEGORY_LAUNCHER; any missing piece gives false.
	 */
	private boolean isLauncherIntent(Bundle bundle, Intent intent) {
		if (bundle != null) {
			return false;
		}
		if (intent == null) {
			return false;
		}
		String action = intent.getAction();
		if (Intent.ACTION_MAIN.equals(action) == false) {
			return false;
		}
		Set<String> categories = intent.getCategories();
		if (categories == null) {
			return false;
		}
		for (String category : categories) {
			if (Intent.CATEGORY_LAUNCHER.equals(category)) {
				return true;
			}
		}
		return false;
	}
}
