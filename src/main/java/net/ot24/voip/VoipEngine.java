package net.ot24.voip;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;

import java.net.InetAddress;

import net.ot24.common.RegistrationState;
import net.ot24.sip.SofiaException;
import net.ot24.sip.SofiaJni;

/**
 * SIP and audio core of VoipService. Runs the Sofia stack on a SipRunner thread; its events come
 * back as message 300 (arg1 event, arg2 status, obj text) and are handled on the main looper.
 * Event mapping (the native bridge and this class agree on it):
 * nua_r_set_params 200: stack up, REGISTER; nua_r_register: status of the registration;
 * nua_i_invite (text: caller): incoming call, broadcast .INVITE;
 * nua_r_invite final response: broadcast .RESP as "status|phrase" (the server's 200 phrase holds
 * "feename=..;rate=.."); nua_i_state (status: call state, text: remote SDP) ready: audio starts,
 * outgoing calls play the hold tone and broadcast .RING; nua_i_active of an outgoing call:
 * .ANSWER; call state terminated or nua_i_terminated: .TERM. Message 205 stops the hold tone
 * once the far end's audio has been heard for the time KeepAliveCheck waits.
 */
public class VoipEngine extends Handler
{
	static final int MSG_SIP_EVENT = 300;
	static final int MSG_HOLD_CHECK = 205;

	static void log(String msg)
	{
		VoipLog.logDebug("VoipEngine", msg);
	}

	final Context context;
	VoipProfile profile;
	SofiaJni sipStack;
	int errorCode = 0;

	boolean stackReady = false;
	boolean registerPending = false;
	boolean registered = false;
	boolean unregistering = false;

	boolean busy = false;
	boolean incoming = false;
	boolean established = false;

	final AudioStream audio = new AudioStream();
	final HoldTonePlayer holdPlayer;
	final WifiLocker wifiLocker;
	final IntentForwarder networkReceiver = new IntentForwarder(new IntentOwner());

	class SipOwner
	{
		final VoipEngine engine = VoipEngine.this;
	}

	class PlaybackOwner
	{
		final VoipEngine engine = VoipEngine.this;
	}

	class IntentOwner
	{
		final VoipEngine engine = VoipEngine.this;

		/**
		 * A network change re-registers a running stack.
		 */
		void handleIntent(Intent intent)
		{
			log("handleIntent:" + intent.getAction());
			if (stackReady && !unregistering)
				register();
		}
	}

	public VoipEngine(VoipService service)
	{
		super(service.getMainLooper());
		context = service;
		holdPlayer = new HoldTonePlayer(service);
		wifiLocker = new WifiLocker(service);
		context.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/**
	 * Starts (or restarts) the stack for the profile; REGISTER follows once the stack is up.
	 */
	public void start(VoipProfile newProfile)
	{
		if (newProfile == null || !newProfile.isValid())
		{
			log("start: invalid profile " + newProfile);
			return;
		}
		stopStack();
		profile = newProfile;
		try
		{
			profile.hostIp = InetAddress.getByName(profile.host).getHostAddress();
		} catch (Exception e)
		{
			profile.hostIp = profile.host;
		}
		log("start:" + profile);
		errorCode = 0;
		registerPending = true;
		sipStack = new SofiaJni(new SipEventForwarder(new SipOwner()));
		new SipRunner(new SipOwner()).start();
	}

	public void register()
	{
		unregistering = false;
		RegistrationState.setUnregistering(context, false);
		if (!stackReady)
		{
			registerPending = true;
			return;
		}
		registerPending = false;
		try
		{
			sipStack.registar(profile.hostIp, profile.port, profile.account, profile.password, 3600);
		} catch (SofiaException e)
		{
			reportError(e);
		}
	}

	public boolean isRegistered()
	{
		return registered;
	}

	public void unregister()
	{
		registerPending = false;
		if (!stackReady)
			return;
		unregistering = true;
		RegistrationState.setUnregistering(context, true);
		sipStack.unregister();
	}

	/**
	 * True while a call is being set up or talked.
	 */
	public boolean isBusy()
	{
		return busy;
	}

	public void invite(DialRequest request)
	{
		if (busy || !stackReady)
		{
			log("invite refused, busy:" + busy + " ready:" + stackReady);
			return;
		}
		if (!startAudio())
			return;
		busy = true;
		incoming = false;
		established = false;
		String from = "\"" + request.displayName + "\" <sip:" + profile.account + "@" + profile.host + ">";
		String to = "sip:" + request.number + "@" + profile.host;
		try
		{
			sipStack.invite(to, from, localSdp());
		} catch (SofiaException e)
		{
			reportError(e);
			endCall();
		}
	}

	public void answer()
	{
		if (!busy || !incoming || established)
			return;
		holdPlayer.stopRinging();
		if (!startAudio())
			return;
		try
		{
			sipStack.answer(localSdp());
		} catch (SofiaException e)
		{
			reportError(e);
		}
	}

	public void deny()
	{
		if (!busy || !incoming || established)
			return;
		holdPlayer.stopRinging();
		try
		{
			sipStack.decline();
		} catch (SofiaException e)
		{
			reportError(e);
		}
	}

	/**
	 * Cancels an outgoing call still being set up, declines an unanswered incoming one, hangs up
	 * otherwise.
	 */
	public void hangup()
	{
		if (!busy)
			return;
		try
		{
			if (established)
				sipStack.hangup();
			else if (incoming)
				sipStack.decline();
			else
				sipStack.cancel();
		} catch (SofiaException e)
		{
			reportError(e);
			endCall();
		}
	}

	public void sendDtmf(String tone)
	{
		if (established)
			sipStack.sendDTMF(tone);
	}

	public void destroy()
	{
		log("destroy");
		hangup();
		endCall();
		stopStack();
		removeCallbacksAndMessages(null);
		try
		{
			context.unregisterReceiver(networkReceiver);
		} catch (Exception e)
		{
			reportError(e);
		}
	}

	void stopStack()
	{
		if (sipStack != null)
		{
			if (registered)
				sipStack.unregister();
			try
			{
				sipStack.destroy();
			} catch (SofiaException e)
			{
				reportError(e);
			}
		}
		sipStack = null;
		stackReady = false;
		setRegistered(false);
	}

	void sendDelayed(int what, long delayMs)
	{
		sendEmptyMessageDelayed(what, delayMs);
	}

	void reportError(Exception e)
	{
		errorCode = -1;
		VoipLog.logError("VoipEngine", String.valueOf(e));
	}

	/**
	 * The stack stopped with the given code: it is no longer registered.
	 */
	void reportState(int code)
	{
		log("state:" + code);
		stackReady = false;
		setRegistered(false);
	}

	void setRegistered(boolean value)
	{
		registered = value;
		RegistrationState.setRegistered(context, value);
	}

	@Override
	public void handleMessage(Message msg)
	{
		if (msg.what == MSG_HOLD_CHECK)
		{
			holdPlayer.stopHold();
		} else if (msg.what == MSG_SIP_EVENT && sipStack != null)
		{
			onSipEvent(msg.arg1, msg.arg2, (String) msg.obj);
		}
	}

	void onSipEvent(int event, int status, String text)
	{
		log("event:" + event + " status:" + status + " text:" + text);
		switch (event)
		{
			case SofiaJni.nua_r_set_params:
				stackReady = true;
				if (registerPending)
					register();
				break;
			case SofiaJni.nua_r_register:
				if (status >= 200)
				{
					setRegistered(status < 300 && !unregistering);
					unregistering = false;
					RegistrationState.setUnregistering(context, false);
				}
				break;
			case SofiaJni.nua_i_invite:
				if (busy)
					break;
				busy = true;
				incoming = true;
				established = false;
				String peer = userOf(text);
				sendBroadcast("INVITE", "from", peer);
				if (!"8001".equals(peer))
					holdPlayer.startRinging();
				break;
			case SofiaJni.nua_r_invite:
				if (status >= 200)
					sendBroadcast("RESP", "resp", status + "|" + text);
				break;
			case SofiaJni.nua_i_active:
				if (busy && !incoming)
					sendBroadcast("ANSWER", null, null);
				break;
			case SofiaJni.nua_i_state:
				if (status == SofiaJni.nua_callstate_ready && busy && !established)
					onEstablished(text);
				else if (status == SofiaJni.nua_callstate_terminated)
					endCall();
				break;
			case SofiaJni.nua_i_terminated:
				endCall();
				break;
		}
	}

	void onEstablished(String sdp)
	{
		established = true;
		holdPlayer.stopRinging();
		wifiLocker.acquire();
		audio.setServer(sdpValue(sdp, "c=IN IP4 ", profile.hostIp), Integer.parseInt(sdpValue(sdp, "m=audio ", "0")));
		if (!incoming)
		{
			holdPlayer.playHold();
			sendBroadcast("RING", null, null);
		}
		if (!audio.isConfigured() || audio.startStream(new KeepAliveCheck(new PlaybackOwner())) != 0)
		{
			sendBroadcast("AUDIO_EXCEPTION", null, null);
		}
	}

	/**
	 * Ends the current call once: media and tones stop, .TERM is sent.
	 */
	void endCall()
	{
		holdPlayer.stopRinging();
		holdPlayer.stopHold();
		removeMessages(MSG_HOLD_CHECK);
		audio.reset();
		wifiLocker.release();
		if (busy)
		{
			busy = false;
			established = false;
			sendBroadcast("TERM", null, null);
		}
	}

	boolean startAudio()
	{
		if (audio.initialize(context) != 0)
		{
			audio.reset();
			sendBroadcast("AUDIO_EXCEPTION", null, null);
			return false;
		}
		return true;
	}

	String localSdp()
	{
		return String.format(AudioConfig.getInstance(context).getSdpTemplate(), profile.bindPort);
	}

	void sendBroadcast(String suffix, String key, String value)
	{
		Intent intent = new Intent(context.getPackageName() + "." + suffix);
		intent.setPackage(context.getPackageName());
		if (key != null)
			intent.putExtra(key, value);
		log("broadcast:" + intent.getAction() + " " + value);
		context.sendBroadcast(intent);
	}

	/**
	 * "sip:8001@host" or "\"x\" <sip:8001@host>" gives "8001"; other text is returned as it is.
	 */
	static String userOf(String uri)
	{
		if (uri == null)
			return null;
		int start = uri.indexOf("sip:");
		if (start < 0)
			return uri;
		start += 4;
		int end = uri.indexOf('@', start);
		return end < 0 ? uri.substring(start) : uri.substring(start, end);
	}

	/**
	 * The first word after the prefix on one of the SDP's lines, e.g. the port of "m=audio 4000 RTP/AVP".
	 */
	static String sdpValue(String sdp, String prefix, String fallback)
	{
		if (sdp != null)
		{
			for (String line : sdp.split("\r?\n"))
			{
				if (line.startsWith(prefix))
					return line.substring(prefix.length()).trim().split(" ")[0];
			}
		}
		return fallback;
	}
}
