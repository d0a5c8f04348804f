/*
 * Asks the server to recover the password for a number under "pwd/find", always sending country
 * "CN" with it. The constructor passes true as the retry flag and disables cancelling.
 * parseResponse reads nothing from the reply and only calls onFound.
 */
package net.ot24.et.logic.task;

import android.content.Context;

import net.ot24.et.task.NetTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码
 * 
 */
public class PwdFindTask extends BaseTask {

	private String num;

	public PwdFindTask(Context context, String num) {
		super(context, "pwd/find", true);
		this.num = num;
		setCancelable(false);
	}

	@Override
	public void buildExtraParams(JSONObject params) throws JSONException {
		params.put("method", "pwd.find");

		JSONObject jsonParam = new JSONObject();
		jsonParam.put("num", num);
		jsonParam.put("country", "CN");

		params.put("param", jsonParam);
	}

	@Override
	public void parseResponse(JSONObject result) {
		((PwdFindCallback) listener).onFound();
	}

	public interface PwdFindCallback extends NetTask.TaskListener {
		/**
		 * 找回密码成功
		 */
		void onFound();
	}

}
