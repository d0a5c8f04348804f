/*
 * Stores one analytics event on a background thread that LogTracker.writeLog starts. It always
 * echoes the event to AppLog. Only when the event is enabled does it save a Log row tagged with
 * the owner's lastActiveTime. If the log level is also above zero, it asks the owner for a delayed
 * or immediate flush, as the group's DelayPolicy says.
 */
package net.ot24.et.logic.log;

import java.util.Date;

import net.ot24.et.App;
import net.ot24.et.config.AnalyticsEvent;
import net.ot24.et.config.AnalyticsEvent.DelayPolicy;
import net.ot24.et.config.AnalyticsEvent.LogEvent;
import net.ot24.et.config.AnalyticsEvent.LogGroup;
import net.ot24.et.db.EtSetting;
import net.ot24.et.logic.entity.Log;
import net.ot24.et.utils.AppLog;

class LogSaveThread extends Thread {
	final String msg;
	final LogTracker owner;
	final LogEvent event;
	final long spendTime;

	LogSaveThread(LogTracker owner, String message, LogEvent event,
			long spendTime) {
		this.owner = owner;
		msg = message;
		this.event = event;
		this.spendTime = spendTime;
	}

	@Override
	public void run() {
		// Tabs become six spaces and newlines become carriage returns; this flattened text is both
		// logged and stored.
		String simpleMsg = msg.replaceAll("\t", "      ").replaceAll("\n", "\r")
				.replaceAll("\\t", "      ").replaceAll("\\n", "\r");
		AppLog.log(event.name() + "\nspendTime:" + spendTime + "\n" + simpleMsg);

		// 如果开启了该事件的记录
		if (AnalyticsEvent.isEnabled(event)) {
			LogGroup group = AnalyticsEvent.eventGroups.get(event);
			int level = EtSetting.getLogTactics();
			DelayPolicy policy = AnalyticsEvent.groupDelays.get(group);

			// 首先存入数据库
			Log log = new Log(new Date(), event, simpleMsg, spendTime,
					group.ordinal(), owner.lastActiveTime + "");
			App.db.save(log);

			// Level 0 still saves the row. Any policy other than these three cases starts no flush
			// here, leaving the row for a later flush.
			if (level > 0) {
				// 看是否需要处理
				switch (policy) {
				case delayed60sec:
					owner.scheduleDelayedFlush(group.ordinal(), 60);
					break;
				case delayed5sec:
					owner.scheduleDelayedFlush(group.ordinal(), 5);
					break;
				case now:
					owner.startFlush(group.ordinal(), true);
				}
			}
		}
	}
}
