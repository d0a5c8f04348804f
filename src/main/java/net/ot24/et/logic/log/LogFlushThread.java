/*
 * Uploads stored log rows on its own thread, either for one group or, when group is -1, for every
 * group in the database. Rows are first collected into a map from group to rows and then handed to
 * LogTracker.uploadLogs. jumpGroup rows go out in one batch per distinct getOneTimeStr value, and
 * every other group goes out as a single batch. When run ends it sets owner.flushThread to null,
 * which lets LogTracker.startFlush launch the next flush.
 */
package net.ot24.et.logic.log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ot24.et.App;
import net.ot24.et.config.AnalyticsEvent.LogGroup;
import net.ot24.et.logic.entity.Log;

class LogFlushThread extends Thread {
	final LogTracker owner;
	/**
	 * -1 selects all groups; any other value is a group ordinal matched against the logGroup
	 * column.
	 */
	final int group;
	/**
	 * Passed on to uploadLogs; with false, LogUploadCallback keeps the rows after a successful
	 * upload.
	 */
	final boolean sync;

	LogFlushThread(LogTracker owner, int group, boolean sync) {
		super();
		this.owner = owner;
		this.group = group;
		this.sync = sync;
	}

	@Override
	public void run() {

		Map<Integer, List<Log>> toUploads = new HashMap<Integer, List<Log>>();

		if (group == -1) {
			// -2 marks that no row has been read yet. Rows with groups 0, 0, 2 give {0:[a,b],
			// 2:[c]}. A group that reappears after another replaces its earlier list in the map,
			// so this relies on rows arriving grouped by logGroup.
			int lastGroup = -2;
			List<Log> thisLogList = null;
			for (Log l : App.db.findAllByWhere(Log.class, "", "logGroup")) {
				if (lastGroup != l.getGroup()) {
					if (lastGroup != -2 && thisLogList != null) {
						toUploads.put(lastGroup, thisLogList);
					}
					thisLogList = new ArrayList<Log>();
				}
				thisLogList.add(l);
				lastGroup = l.getGroup();
			}
			if (lastGroup != -2 && thisLogList != null) {
				toUploads.put(lastGroup, thisLogList);
			}
		} else {
			List<Log> candidates = App.db.findAllByWhere(Log.class,
					"logGroup=" + group);
			if (candidates != null && candidates.size() > 0) {
				toUploads.put(group, candidates);
			}
		}

		for (Map.Entry<Integer, List<Log>> up : toUploads.entrySet()) {
			// 按时间分配
			if (up.getKey() == LogGroup.jumpGroup.ordinal()) {
				Map<String, List<Log>> logs = new HashMap<String, List<Log>>();
				for (Log l : up.getValue()) {
					String timeStr = l.getOneTimeStr();
					List<Log> tmp = logs.get(timeStr);
					if (tmp == null) {
						tmp = new ArrayList<Log>();
						logs.put(timeStr, tmp);
					}
					tmp.add(l);
				}
				for (Map.Entry<String, List<Log>> entry : logs.entrySet()) {
					owner.uploadLogs(sync, up.getKey(), entry.getValue());
				}

			} else {
				owner.uploadLogs(sync, up.getKey(), up.getValue());
			}
		}
		owner.flushThread = null;
	}
}
