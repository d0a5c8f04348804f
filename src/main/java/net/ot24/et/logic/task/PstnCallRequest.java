/*
 * Places a PSTN call to one or more numbers through "call/pstn" and writes each number's outcome
 * back into the caller's PhoneEntry objects. Building the request picks the answer number and
 * lists the entry map's keys as called numbers. It also adds the package id and display number.
 * Parsing either reports that the server asks for confirmation, or updates each entry's state,
 * call id, message and duration and passes the summed rate to onPstnResult. The constructor turns
 * on retry on failure and error reporting.
 */
package net.ot24.et.logic.task;

import android.content.Context;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import net.ot24.et.logic.call.info.PhoneEntry;
import net.ot24.et.logic.db.AccountDb;
import net.ot24.et.task.NetTask;
import net.ot24.et.utils.DeviceInfo;
import net.ot24.et.utils.ResourceUtils;
import net.ot24.et.utils.StringUtils;

public class PstnCallRequest extends BaseTask {
	public interface PstnCallListener extends NetTask.TaskListener {
		void onAskResult();

		void onPstnResult(String pid, double totalRate);
	}

	String callId = null;
	String callType = null;
	String unusedField = null;
	/**
	 * Keys are the numbers sent as called; the reply's phone values are looked up here, so they
	 * must match these keys.
	 */
	LinkedHashMap<String, PhoneEntry> calledNumbers = null;
	String fromNumber = null;

	public PstnCallRequest(Context context, int callId,
			LinkedHashMap<String, PhoneEntry> list, String callType,
			String fromNumber) {
		super(context, "call/pstn", false);
		setRetryOnFailure(true);
		setReportErrors(true);
		this.callType = callType;
		this.callId = callId + "";
		calledNumbers = list;
		this.fromNumber = fromNumber;
	}

	@Override
	protected void buildExtraParams(JSONObject params) throws JSONException {
		params.put("method", "call.pstn");
		JSONObject p = new JSONObject();

		String caller = AccountDb.getAnswerNum();
		// Falls back to the user's answer phone when the stored answer number is empty.
		if (StringUtils.isEmpty(caller)) {
			caller = user.getAnswerPhone();
		}
		p.put("caller", caller);
		p.put("from", fromNumber);
		JSONArray arr = new JSONArray();
		// LinkedHashMap keeps insertion order, so numbers go out in the order the caller added
		// them.
		for (String num : calledNumbers.keySet()) {
			arr.put(num);
		}
		p.put("called", arr);
		p.put("payment", "0");
		p.put("pid", user.getPackageId());
		p.put("calltype", callType);
		p.put("ofs", AccountDb.getShowNum());
		params.put("param", p);

	}

	@Override
	protected void parseResponse(JSONObject response) throws JSONException {
		// isask equal to 1 ends parsing at onAskResult; package, caller and called are then not
		// read.
		if (response.getInt("isask") == 1) {
			((PstnCallListener) listener).onAskResult();
		} else {
			String pid = response.getString("package");
			JSONArray calls = response.getJSONArray("called");
			JSONObject caller = response.getJSONObject("caller");
			// Starts from the caller's rate and adds each called entry's rate: 0.1 plus 0.2 and
			// 0.3 gives 0.6.
			double totalRate = caller.getDouble("rate");
			for (int i = 0, l = calls.length(); i < l; ++i) {
				JSONObject call = calls.getJSONObject(i);
				String cNum = call.getString("phone");
				PhoneEntry pe = calledNumbers.get(cNum);
				// state arrives as a string; a non-numeric value throws NumberFormatException.
				int state = Integer.parseInt(call.getString("state"));
				// Any state below 300 marks the entry as call and stores callnum as its call id.
				// 256 or 258 picks call_callback, 257 picks call_direct, and any other value under
				// 300 picks call_call.
				if (state < 300) {
					pe.setCallId(call.getString("callnum"));
					pe.setState(PhoneEntry.CallState.call);

					if (state == 256 || state == 258) {
						pe.setErrorMsg(DeviceInfo.getAppContext().getString(
								ResourceUtils.getStringId("call_callback")));
					} else if (state == 257) {
						pe.setErrorMsg(DeviceInfo.getAppContext().getString(
								ResourceUtils.getStringId("call_direct")));
					} else {
						pe.setErrorMsg(DeviceInfo.getAppContext().getString(
								ResourceUtils.getStringId("call_call")));
					}
				} else {
					// From 300 up the entry is marked err. 511 to 514 pick specific strings, and
					// every other value picks call_unknown.
					pe.setState(PhoneEntry.CallState.err);
					if (state == 511) {
						pe.setErrorMsg(DeviceInfo.getAppContext().getString(
								ResourceUtils.getStringId("call_number_error")));
					} else if (state == 512) {
						pe.setErrorMsg(DeviceInfo.getAppContext().getString(
								ResourceUtils.getStringId("call_repeat")));
					} else if (state == 513) {
						pe.setErrorMsg(DeviceInfo.getAppContext().getString(
								ResourceUtils.getStringId("call_rusy")));
					} else if (state == 514) {
						pe.setErrorMsg(DeviceInfo.getAppContext().getString(
								ResourceUtils.getStringId("call_ban")));
					} else {
						pe.setErrorMsg(DeviceInfo.getAppContext().getString(
								ResourceUtils.getStringId("call_unknown")));
					}
				}
				// The rate becomes the entry's duration whether the call succeeded or failed.
				double sp = call.getDouble("rate");
				totalRate += sp;
				pe.setDuration(sp);
			}
			((PstnCallListener) listener).onPstnResult(pid, totalRate);
		}
	}
}
