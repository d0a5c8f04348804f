package net.ot24.et.logic.task;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import net.ot24.et.task.NetTask;
import net.ot24.et.utils.AppLog;

/**
 * Posts an update check to "app/update" with method app.update. On any reply it logs and calls
 * onUpdateChecked without reading the response body.
 */
public class AppUpdateRequest extends BaseTask {

	public AppUpdateRequest(Context context) {
		super(context, "app/update", true);
	}

	@Override
	protected void buildExtraParams(JSONObject params) throws JSONException {
		params.put("method", "app.update");
	}

	/**
	 * The listener given to the task must be an AppUpdateListener, or this cast fails.
	 */
	@Override
	protected void parseResponse(JSONObject response) {
		AppLog.log("AppUpdate == onSuccess");
		((AppUpdateListener) listener).onUpdateChecked();
	}

	public interface AppUpdateListener extends NetTask.TaskListener {
		void onUpdateChecked();
	}
}
