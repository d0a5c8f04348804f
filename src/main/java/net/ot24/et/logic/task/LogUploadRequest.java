/*
 * Uploads one batch of log text to "log/upload" for LogTracker.uploadLogs. Alongside the text it
 * sends the device model, OS, device id, uid, network type, checksum and the group as tactics.
 * Error toasts and the no-network view are turned off for this request. Any reply counts as
 * success and goes to LogUploadListener.onUploadSuccess, where LogUploadCallback decides whether
 * to delete the rows.
 */
package net.ot24.et.logic.task;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import net.ot24.et.task.NetTask;
import net.ot24.et.utils.DeviceInfo;

public class LogUploadRequest extends BaseTask {

	String uid;
	String netType;
	String md5;
	/**
	 * Holds the group ordinal passed by LogTracker, and is sent as a string.
	 */
	int tactics;
	String packageData;

	public LogUploadRequest(Context context, String uid, String net,
			String md5, int tactics, String packageData) {
		super(context, "log/upload", false);
		this.uid = uid;
		netType = net;
		this.md5 = md5;
		this.tactics = tactics;
		// packageData holds the upload text itself.
		this.packageData = packageData;
		setShowErrorToast(false);
		setShowNoNetworkView(false);
	}

	@Override
	protected void buildExtraParams(JSONObject p) throws JSONException {
		p.put("method", "log.upload");
		JSONObject param = new JSONObject();
		param.put("device", DeviceInfo.getDeviceModel());
		param.put("os", DeviceInfo.getOsName() + " "
				+ DeviceInfo.SdkVersion.getSdkInt());
		param.put("androidId", DeviceInfo.getDeviceUuid(context));
		// Always sent empty by this code.
		param.put("iosId", "");
		param.put("uid", uid);
		param.put("net", netType);
		param.put("md5", md5);
		param.put("tactics", "" + tactics);
		param.put("package", packageData);
		p.put("param", param);
	}

	@Override
	protected void parseResponse(JSONObject response) {
		((LogUploadListener) listener).onUploadSuccess();
	}

	public interface LogUploadListener extends NetTask.TaskListener {

		void onUploadSuccess();

	}
}
