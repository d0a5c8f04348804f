/*
 * Performs an automatic login against "login/auto", sending online set to "1" and setting the
 * global lock while params are built. The reply's msg goes to an AutoLoginListener, after
 * handleLogin runs for replies that carry a user.
 */
package net.ot24.et.logic.task;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import net.ot24.et.task.NetTask;

public class LoginTask extends BaseTask {
	public interface AutoLoginListener extends NetTask.TaskListener {
		void onLoginResult(String msg);
	}

	public LoginTask(Context context) {
		super(context, "login/auto", false);
	}

	@Override
	public void buildExtraParams(JSONObject params) throws JSONException {
		params.put("method", "login.auto");
		JSONObject param = new JSONObject();
		param.put("online", "1");
		setGlobalLock(true);
		params.put("param", param);
	}

	@Override
	public void parseResponse(JSONObject response) throws JSONException {
		// A reply without msg throws here, before handleLogin or the listener.
		String m = response.getString("msg");
		if (response.has("user")) {
			handleLogin(response);
		}
		((AutoLoginListener) listener).onLoginResult(m);
	}
}
