/*
 * Wraps the native "ot24_sofia" library through JNI. create stores the native context handle, and
 * every other call passes it back to a native method, turning a negative result into a
 * SofiaException that carries the code. Native events arrive through callback, which logs them and
 * forwards them to the Listener given to the constructor. create must run before run, which checks
 * that a handle exists. The other calls do not check, so before create they pass 0. destroy clears
 * the handle even when the native call fails.
 */
package net.ot24.sip;

import net.ot24.et.utils.Preconditions;
import net.ot24.et.utils.StringUtils;
import net.ot24.et.log.AppLogger;

public class SofiaJni {
	static public final int nua_i_invite       = 1;
	static public final int nua_i_active        = 5;
	static public final int nua_i_terminated   = 6;
	static public final int nua_i_state        = 7;
	static public final int nua_i_options      = (10);
	
	static public final int nua_r_set_params   = 23;
	static public final int nua_r_register     =  29;
	static public final int nua_r_invite       = 31;
	
	static public final int nua_callstate_init        = 0;
    static public final int nua_callstate_authenticating = 1;
    static public final int nua_callstate_calling        = 2;
    static public final int nua_callstate_proceeding     = 3;
    static public final int nua_callstate_completing     = 4;
    static public final int nua_callstate_received       = 5;
    static public final int nua_callstate_early          = 6;
    static public final int nua_callstate_completed      = 7;
    static public final int nua_callstate_ready          = 8;
    static public final int nua_callstate_terminating    = 9;
    static public final int nua_callstate_terminated     = 10;

	public interface Listener {
		public void onEvent(int event, int status, String text);
	}
	
	public SofiaJni(Listener listener) {
		Preconditions.checkArgument(listener != null, "listener == null");
		mListener = listener;
	}
	
	public void create(boolean debug, String localIP) throws SofiaException{
		// A negative result from createNative is an error code: the exception is thrown before
		// mSofiaCtx is set, so the old handle stays in place.
		Preconditions.checkArgument(StringUtils.isNotEmpty(localIP), "proxyUri is empty.");
		
		long res = createNative(debug, localIP);
		if(res < 0) {
			throw new SofiaException("createNative:" + res);
		}
		mSofiaCtx = res;
	}
	
	public void run() throws SofiaException {
		Preconditions.checkArgument(mSofiaCtx != 0, "do not call run before create.");
		
		int res = runNative(mSofiaCtx);
		if(res < 0) {
			throw new SofiaException("runNative:" + res);
		}
	}
	
	public void destroy() throws SofiaException {
		if(mSofiaCtx == 0) {
			return;
		}
		int res = destroyNative(mSofiaCtx);
		// Cleared before the result check, so a failed destroy still counts as destroyed and a
		// second destroy returns at the guard above without a native call.
		mSofiaCtx = 0;
		if(res < 0) {
			throw new SofiaException("destroyNative:" + res);
		}
	}
	
	public void registar(String registrar, int port, String from, String instance, int expires) throws SofiaException {
		int res = regsitarNative(mSofiaCtx, registrar, port, from, instance, expires);
		if(res < 0) {
			throw new SofiaException("regsiterNative:" + res);
		}
	}
	
	public void unregister() {
		// The native result is ignored here, so an unregister failure is never reported.
		unregisterNative(mSofiaCtx);
	}
	
	public void answer(String offer) throws SofiaException {
		int res = answerNative(mSofiaCtx, offer);
		if(res < 0) {
			throw new SofiaException("answerNative:" + res);
		}
	}
	
	public void hangup() throws SofiaException {
		int res = hangupNative(mSofiaCtx);
		if(res < 0) {
			throw new SofiaException("hangupNative:" + res);
		}
	}
	
	public void cancel() throws SofiaException {
		int res = cancelNative(mSofiaCtx);
		if(res < 0) {
			throw new SofiaException("cancelNative:" + res);
		}
	}
	
	public void decline() throws SofiaException {
		int res = declineNative(mSofiaCtx);
		if(res < 0) {
			throw new SofiaException("declineNative:" + res);
		}
	}
	
	public void sendDTMF(String key){
		// For key "5" the INFO body is "Signal=5\r\nDuration=160\r\n". A failure is only printed
		// and not passed on to the caller.
		final int duration = 160;
		try {
			info(String.format("Signal=%s\r\nDuration=%d\r\n", key, duration));
		} catch (SofiaException e) {
			e.printStackTrace();
		}
	}
	
	public void info(String content) throws SofiaException {
		int res = infoNative(mSofiaCtx, content);
		if(res < 0) {
			throw new SofiaException("infoNative:" + res);
		}
	}
	
	public void invite(String to, String from, String content) throws SofiaException {
		int res = inviteNative(mSofiaCtx, to, from, content);
		if(res < 0) {
			throw new SofiaException("infoNative:" + res);
		}
	}
	

	/**
	 * 0 means no native context, either before create or after destroy.
	 */
	long 	mSofiaCtx = 0;
	Listener 		mListener = null;
	
	native long createNative(boolean debug, String ip);
	native int runNative(long ctx);
	
	native int regsitarNative(long ctx, String registrar, int port, String from, String instance, int expires);
	native int unregisterNative(long ctx);
	native int destroyNative(long ctx);
	
	native int inviteNative(long ctx, String from, String to, String sdp);
	native int cancelNative(long ctx);
	native int declineNative(long ctx);
	native int answerNative(long ctx, String sdp);
	native int hangupNative(long ctx);
	native int infoNative(long ctx, String content);
	
	static {
		// Runs once, when the class is first initialized, before any native method can be used.
		try {
			System.loadLibrary("ot24_sofia");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	
	/**
	 * Logs every event on the Sip channel, then hands it to the listener, which the constructor
	 * checked is non-null. It always returns 0.
	 */
	public int callback(int event, int status, String text) {
		AppLogger.log(AppLogger.LogChannel.Sip, "SofiaJni.callback()"
				+ "\nevent:" + event 
				+ "\nstatus:" + status 
				+ "\ndata:" + text);
		mListener.onEvent(event, status, text);
		return 0;
	}

}
