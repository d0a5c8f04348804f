/*
 * Places a SIP call to one or more numbers through "call/sip", with the same request shape as
 * PstnCallRequest. It maps the reply onto the given PhoneEntry objects, then reports the package
 * id and total rate to onSipResult. It differs from the PSTN request in two places. The caller can
 * fall back as far as the user's uid, and success is decided by one bit of the state instead of a
 * range.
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

public class SipCallRequest extends BaseTask {
	public interface SipCallListener extends NetTask.TaskListener {
		void onAskResult();

		void onSipResult(String pid, double totalRate);
	}

	String callId = null;
	String callType = null;
	String fromNumber;
	LinkedHashMap<String, PhoneEntry> calledNumbers = null;

	public SipCallRequest(Context context, int callId,
			LinkedHashMap<String, PhoneEntry> list, String callType,
			String fromNumber) {
		super(context, "call/sip", false);
		setRetryOnFailure(true);
		setReportErrors(true);
		this.callType = callType;
		this.callId = callId + "";
		calledNumbers = list;
		this.fromNumber=fromNumber;
	}

	@Override
	public void buildExtraParams(JSONObject params) throws JSONException {
		params.put("method", "call.sip");
		JSONObject p = new JSONObject();
		// Tried in order: the stored answer number, then the user's answer phone when that is
		// empty, then the uid when the value is still null or blank after trimming.
		String caller = AccountDb.getAnswerNum();
		if (StringUtils.isEmpty(caller)) {
			caller = user.getAnswerPhone();
		}
		if (caller == null || caller.trim().equals("")) {
			caller = user.getUid();
		}
		p.put("caller", caller);
		p.put("from", fromNumber);
		JSONArray arr = new JSONArray();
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
	public void parseResponse(JSONObject response) throws JSONException {
		// When isask is 1, only onAskResult is called and the rest of the reply is ignored.
		if (response.getInt("isask") == 1) {
			((SipCallListener) listener).onAskResult();
		} else {
			String pid = response.getString("package");
			JSONObject caller = response.getJSONObject("caller");
			// The total starts at the caller's rate and grows by each called entry's rate, for
			// example 0.1 + 0.2 = 0.3 for one number.
			double totalRate = caller.getDouble("rate");
			JSONArray calls = response.getJSONArray("called");
			for (int i = 0, l = calls.length(); i < l; ++i) {
				JSONObject call = calls.getJSONObject(i);
				String cNum = call.getString("phone");
				// The reply's phone must match a key of calledNumbers sent in the request.
				PhoneEntry pe = calledNumbers.get(cNum);

				int state = Integer.parseInt(call.getString("state"));
				// Only bit 0x100 matters: 259 (0x103) succeeds, while 512 (0x200) and 513 (0x201)
				// fall to the error branch.
				if ((state & 0x100) == 0x100) {// 只看第9位，如果为真则为成功
					pe.setCallId(call.getString("callnum"));
					pe.setState(PhoneEntry.CallState.call);

					// The codes differ from PSTN. Here 257 and 259 give call_callback and 258
					// gives call_direct, whereas PSTN maps 257 to call_direct.
					if (state == 257 || state == 259) {
						pe.setErrorMsg(DeviceInfo.getAppContext().getString(
								ResourceUtils.getStringId("call_callback")));
					} else if (state == 258) {
						pe.setErrorMsg(DeviceInfo.getAppContext().getString(
								ResourceUtils.getStringId("call_direct")));
					} else {
						pe.setErrorMsg(DeviceInfo.getAppContext().getString(
								ResourceUtils.getStringId("call_call")));
					}
				} else {
					// Failed entries get the err state. 516 reuses the call_number_error string,
					// and unlisted codes give call_unknown.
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
					} else if (state == 516) {
						pe.setErrorMsg(DeviceInfo.getAppContext().getString(
								ResourceUtils.getStringId("call_number_error")));
					} else {
						pe.setErrorMsg(DeviceInfo.getAppContext().getString(
								ResourceUtils.getStringId("call_unknown")));
					}
				}
				// The rate becomes the entry's duration whether the call succeeded or not.
				double sp = call.getDouble("rate");
				totalRate += sp;
				pe.setDuration(sp);
			}
			((SipCallListener) listener).onSipResult(pid, totalRate);
		}
	}

}
