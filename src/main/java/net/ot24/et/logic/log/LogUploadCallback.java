/*
 * Decides what happens to uploaded Log rows once a LogUploadRequest finishes: an error deletes
 * them, success deletes them only for a sync flush, and a cancel leaves them stored for a later
 * flush.
 */
package net.ot24.et.logic.log;

import java.util.List;

import net.ot24.et.App;
import net.ot24.et.logic.entity.Log;
import net.ot24.et.logic.task.LogUploadRequest;

class LogUploadCallback implements LogUploadRequest.LogUploadListener {
	final LogTracker owner;
	final List logs;
	final boolean sync;
	LogUploadCallback(LogTracker logTracker, List list, boolean sync) {
		this.owner = logTracker;
		this.logs=list;
		this.sync=sync;
	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onError(String errCode, String errMsg, String method) {
		for (Log log : (List<Log>) logs) {
			App.db.delete(log);
		}
	}

	@Override
	public void onUploadSuccess() {
		if (sync) {
			for (Log log : (List<Log>) logs) {
				App.db.delete(log);
			}
		}
	}
}
