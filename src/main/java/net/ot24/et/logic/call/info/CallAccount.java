package net.ot24.et.logic.call.info;

/**
 * The SIP and push credentials of the logged-in user, handed to the push service and the SIP
 * session when the main screen starts or a login succeeds. sipIp is "host:port".
 */
public class CallAccount {
	private final String sipIp;
	private final String sipId;
	private final String sipPwd;
	private final String pushIp;
	private final String pushId;
	private final String pushPwd;
	private final String pushToken;
	private final String pushTopic;

	public CallAccount(String sipIp, String sipId, String sipPwd, String pushIp, String pushId,
			String pushPwd, String pushToken, String pushTopic) {
		this.sipIp = sipIp;
		this.sipId = sipId;
		this.sipPwd = sipPwd;
		this.pushIp = pushIp;
		this.pushId = pushId;
		this.pushPwd = pushPwd;
		this.pushToken = pushToken;
		this.pushTopic = pushTopic;
	}

	public String getSipIp() {
		return sipIp;
	}

	public String getSipId() {
		return sipId;
	}

	public String getSipPwd() {
		return sipPwd;
	}

	public String getPushIp() {
		return pushIp;
	}

	public String getPushId() {
		return pushId;
	}

	public String getPushPwd() {
		return pushPwd;
	}

	public String getPushToken() {
		return pushToken;
	}

	public String getPushTopic() {
		return pushTopic;
	}

	@Override
	public String toString() {
		// Passwords are left out, since this text goes to the call log.
		return "sip:" + sipId + "@" + sipIp + "\npush:" + pushId + "@" + pushIp + "\ntopic:" + pushTopic;
	}
}
