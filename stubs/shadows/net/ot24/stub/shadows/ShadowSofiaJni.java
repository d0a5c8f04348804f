package net.ot24.stub.shadows;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.ot24.sip.SofiaJni;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;

/**
 * Stand-in for the native Sofia-SIP library (ot24_sofia) and the SIP server behind it, as a
 * Robolectric shadow of net.ot24.sip.SofiaJni. Its static initializer replaces the class's
 * System.loadLibrary. runNative is the stack's event loop: every command returns at once and queues
 * the server's answers, which the loop hands to SofiaJni.callback on the runNative thread, never on
 * the caller's. The server accepts every REGISTER (200), answers an INVITE with 100, 180 and then 200
 * whose phrase holds the fee name and rate, with an SDP answer for the offered codec, and ends a
 * call on hangup, cancel or decline. Tests (or the start) play the far end with incomingCall and
 * remoteHangup.
 */
@Implements(SofiaJni.class)
public class ShadowSofiaJni {
	static final Object END = new Object();
	/** Rate per minute the server quotes for a call. */
	public static volatile double rate = 0.1;
	static volatile ShadowSofiaJni current;
	static int nextPort = 40000;

	@RealObject SofiaJni real;
	final BlockingQueue<Object[]> events = new LinkedBlockingQueue<>();
	String proxy;
	String registeredAs;
	String peerSdp;

	@Implementation
	protected static void __staticInitializer__() {
	}

	@Resetter
	public static void reset() {
		current = null;
	}

	/** The far end calls this client. */
	public static void incomingCall(String from) {
		current.post(SofiaJni.nua_i_invite, 100, "sip:" + from + "@" + current.proxy.substring(4));
		current.post(SofiaJni.nua_i_state, SofiaJni.nua_callstate_received, null);
	}

	/** The far end hangs up. */
	public static void remoteHangup() {
		current.terminate();
	}

	void post(int event, int status, String text) {
		events.add(new Object[] {event, status, text});
	}

	void terminate() {
		post(SofiaJni.nua_i_state, SofiaJni.nua_callstate_terminated, null);
		post(SofiaJni.nua_i_terminated, 200, "OK");
	}

	/** The server's SDP answer: its own address and a fresh port, the first payload type offered. */
	String answerSdp(String offer) {
		String payload = offer.replaceAll("(?s).*m=audio \\d+ RTP/AVP (\\d+).*", "$1");
		String host = proxy.replaceAll("sip:([^:;]+).*", "$1");
		synchronized (ShadowSofiaJni.class) {
			return "v=0\r\nc=IN IP4 " + host + "\r\nm=audio " + (nextPort += 2) + " RTP/AVP " + payload + " 101\r\n";
		}
	}

	@Implementation
	protected long createNative(boolean debug, String ip) {
		proxy = ip;
		current = this;
		return 1;
	}

	@Implementation
	protected int runNative(long ctx) {
		post(SofiaJni.nua_r_set_params, 200, "OK");
		try {
			for (Object[] e = events.take(); e[0] != END; e = events.take()) {
				real.callback((Integer) e[0], (Integer) e[1], (String) e[2]);
			}
		} catch (InterruptedException e) {
			return -1;
		}
		return 0;
	}

	@Implementation
	protected int destroyNative(long ctx) {
		events.add(new Object[] {END});
		return 0;
	}

	@Implementation
	protected int regsitarNative(long ctx, String registrar, int port, String from, String instance, int expires) {
		if (from == null || from.isEmpty()) {
			post(SofiaJni.nua_r_register, 403, "Forbidden");
		} else {
			registeredAs = from;
			post(SofiaJni.nua_r_register, 200, "OK");
		}
		return 0;
	}

	@Implementation
	protected int unregisterNative(long ctx) {
		registeredAs = null;
		post(SofiaJni.nua_r_register, 200, "OK");
		return 0;
	}

	@Implementation
	protected int inviteNative(long ctx, String to, String from, String sdp) {
		if (registeredAs == null) {
			post(SofiaJni.nua_r_invite, 403, "Forbidden");
			post(SofiaJni.nua_i_state, SofiaJni.nua_callstate_terminated, null);
			return 0;
		}
		String number = to.replaceAll("sip:([^@]*)@.*", "$1");
		String fee = number.matches("1\\d{10}") ? "mobile" : "fixed";
		post(SofiaJni.nua_i_state, SofiaJni.nua_callstate_calling, null);
		post(SofiaJni.nua_r_invite, 100, "Trying");
		post(SofiaJni.nua_r_invite, 180, "Ringing");
		post(SofiaJni.nua_i_state, SofiaJni.nua_callstate_proceeding, null);
		post(SofiaJni.nua_r_invite, 200, "feename=" + fee + ";rate=" + rate);
		post(SofiaJni.nua_i_state, SofiaJni.nua_callstate_ready, answerSdp(sdp));
		post(SofiaJni.nua_i_active, 200, "OK");
		return 0;
	}

	@Implementation
	protected int cancelNative(long ctx) {
		post(SofiaJni.nua_r_invite, 487, "Request Terminated");
		terminate();
		return 0;
	}

	@Implementation
	protected int declineNative(long ctx) {
		terminate();
		return 0;
	}

	@Implementation
	protected int answerNative(long ctx, String sdp) {
		post(SofiaJni.nua_i_state, SofiaJni.nua_callstate_completed, null);
		post(SofiaJni.nua_i_state, SofiaJni.nua_callstate_ready, answerSdp(sdp));
		post(SofiaJni.nua_i_active, 200, "OK");
		return 0;
	}

	@Implementation
	protected int hangupNative(long ctx) {
		post(SofiaJni.nua_i_state, SofiaJni.nua_callstate_terminating, null);
		terminate();
		return 0;
	}

	@Implementation
	protected int infoNative(long ctx, String content) {
		return 0;
	}
}
