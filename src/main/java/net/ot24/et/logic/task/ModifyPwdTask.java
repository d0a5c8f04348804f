/*
 * Changes the service password with method "pwd.change", sending the old and new values under
 * "param". parseResponse needs a "msg" string in the reply, passes it to onModified on the
 * listener cast to ModifyPwdCallback, then prints it to standard output.
 */
package net.ot24.et.logic.task;

import net.ot24.et.task.NetTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改服务密码
 * 
 */
public class ModifyPwdTask extends BaseTask {
	private String oldPassword;
	private String newPassword;

	@Override
	public void buildExtraParams(JSONObject params) throws JSONException {
		params.put("method", "pwd.change");

		JSONObject p = new JSONObject();
		p.put("old", oldPassword);
		p.put("new", newPassword);

		params.put("param", p);
	}

	@Override
	public void parseResponse(JSONObject result) throws JSONException {
		String msg = result.getString("msg");
		((ModifyPwdCallback) listener).onModified(msg);
		System.out.println("ModifyPwdTask onSuccess --> " + msg);
	}

	protected ModifyPwdTask() {
		super(null, null, false);
	}

	public interface ModifyPwdCallback extends NetTask.TaskListener {
		void onModified(String msg);
	}
}
