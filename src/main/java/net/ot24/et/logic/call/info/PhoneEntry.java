/*
 * Plain mutable record of one call: its state, error text, id, duration, and the callee's number,
 * name and URIs. Only name and number can be read back through accessors.
 */
package net.ot24.et.logic.call.info;

public class PhoneEntry {
	/**
	 * A call is either in progress or failed; this enum has no idle or ended state.
	 */
	public enum CallState {
		call, err
	};

	private CallState state;// 当前呼叫状态 call:呼叫中 err:呼叫出错
	private String errorMsg;// 当前呼叫错误信息
	private String callId;// 呼叫id
	private double duration;// 呼叫时长

	private String number;
	private String name;
	private String sipUri;
	private String contactUri;

	public void setErrorMsg(String str) {
		errorMsg = str;
	}

	public void setSipUri(String str) {
		sipUri = str;
	}

	public void setContactUri(String uri) {
		contactUri = uri;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setState(CallState cs) {
		state = cs;
	}

	public void setDuration(double duration) {
		this.duration = duration;
	}

	public void setCallId(String callId) {
		this.callId = callId;
	}
}
