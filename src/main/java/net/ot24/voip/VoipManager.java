package net.ot24.voip;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.LinkedList;

import net.ot24.et.utils.Preconditions;

/**
 * Voip Session manager
 */
public class VoipManager
{
	/**
	 * These values are not used by the code shown here.
	 */
	public static int MODE_ONLINE = 2;
	
	public static int MODE_OFFLINE = 4;
	
	static void log(String msg)
	{
		VoipLog.logDebug("VoipManager", msg);
	}

	// MEMBERS

	Context context = null;
	VoipService service = null;
	boolean bound = false;
	boolean unbinding = false;
	Handler handler = new MessageQueueHandler(this, Looper.getMainLooper());
	LinkedList<Message> pendingMessages;

	ServiceConnection connection = new VoipServiceConnection(this);

	/**
	 * constructor
	 * 
	 * @param context
	 *            application context
	 */
	public VoipManager(Context context)
	{
		this.context = context;
	}

	/**
	 * Runs on the main looper, only once the service is bound; unknown codes are ignored.
	 */
	void dispatch(Message msg)
	{
		switch (msg.what)
		{
			case 1:
				try
				{
					log("start");
					service.startWithProfile((VoipProfile) msg.obj);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				break;
			case 2:
				log("answer");
				service.answer();
				break;
			case 3:
				log("deny");
				service.deny();
				break;
			case 4:
				log("hangup");
				service.hangup();
				break;

			case 5:
				log("register");
				service.register();
				break;
			case 7:
				log("unregister");
				service.unregister();
				break;

			case 8:
				log("invite");
				service.invite((DialRequest) msg.obj);
				break;
		}
	}

	/**
	 * bind voip service
	 */
	public void bind()
	{
		log("bind");
		if (bound)
		{
			log("bound");
			return;
		}

		// The queue is created on the first bind only; unbind later sets it to null.
		pendingMessages = new LinkedList<Message>();

		context.bindService(new Intent(context, VoipService.class), connection,
				Context.BIND_AUTO_CREATE);
		bound = true;
	}

	/**
	 * unbind voip service
	 */
	public void unbind()
	{
		log("unbind");
		// Set first so messages already in the handler are dropped after unbind.
		unbinding = true;
		if (bound)
		{
			bound = false;
			log("unbindService");
			context.unbindService(connection);
		}

		// The queue is only created by bind, so it may be absent here.
		if (pendingMessages != null)
			pendingMessages.clear();
		pendingMessages = null;
		service = null;
		handler = null;
		// The manager is spent after this; bind would fail without a context.
		context = null;
	}

	public boolean isConnected()
	{
		return null != service;
	}

	// METHODS

	/**
	 * start a new session
	 * 
	 * @param profile
	 *            a valid voip configuration
	 */
	public void startSession(VoipProfile profile)
	{
		// Both checks run at the call site, so a bad profile never reaches the queue.
		Preconditions.checkArgument(profile != null, "profile == null");
		Preconditions.checkArgument(profile.isValid(), "profile.validate fail");
		handler.sendMessage(handler.obtainMessage(1, profile));
	}
	
	/**
	 * resume a voip session. 
	 * no effect if there is a running session.
	 * if there is a different profile, a new session will be started
	 */
	public void resumeSession()
	{
		// Code 1 without a profile; what the service does with a null profile is up to it.
		handler.sendEmptyMessage(1);
	}

	/**
	 * answer incoming call
	 */
	public void answer()
	{
		handler.sendEmptyMessage(2);
	}

	/**
	 * deny incoming call
	 */
	public void deny()
	{
		handler.sendEmptyMessage(3);
	}

	/**
	 * hangup current call
	 */
	public void hangup()
	{
		handler.sendEmptyMessage(4);
	}

	/**
	 * dial a number
	 * 
	 * @param number
	 *            phone number
	 * @param title
	 *            display name
	 */
	public void invite(String number, String title)
	{
		// Null or empty numbers are ignored without a message.
		if (null == number || 0 == number.length())
			return;
		// Spaces, tabs, '-', '#' and '*' are removed. Example: "010-1234 56#" becomes "01012345 6"
		// without the space, "010123456".
		number = number.replaceAll(" ", "").replaceAll("\t", "")
				.replaceAll("-", "").replaceAll("#", "")
				.replaceAll("\\*", "");
		DialRequest request = new DialRequest(number, title);
		handler.sendMessage(handler.obtainMessage(8, request));
	}

	/**
	 * register current session
	 */
	public void register()
	{
		log("register");
		handler.sendEmptyMessage(5);
	}
	
	/**
	 * return TRUE if voip service registered with the host
	 */
	public boolean isRegistered()
	{
		if (!isConnected())
			return false;
		return service.isRegistered();
	}

	/**
	 * unregister current session
	 */
	public void unregister()
	{
		log("unregister");
		handler.sendEmptyMessage(7);
	}

	/**
	 * return TRUE if there is a running session
	 */
	public boolean isOnline()
	{
		if (!isConnected())
			return false;

		return service.isBusy();
	}
	
	/**
	 * send a DTMF character
	 * @param dtmf
	 */
	public void sendDtmf(char dtmf)
	{
		// Dropped without notice when the service is not connected.
		if (isConnected())
			service.sendDtmf(""+dtmf);
	}

	// OPTIONS

	/**
	 * voip mode
	 * 
	 * @return 0 for payload type 18, 1 for payload type 98, -1 otherwise
	 */
	public static int getMode(Context ctx)
	{
		// Maps the stored payload type to a mode number; setMode uses the same 0 and 1.
		switch (AudioConfig.getInstance(ctx).getPayloadType())
		{
			case 18:
				return 0;

			case 98:
				return 1;
				
			default:
				return -1;
		}
	}
	
	/**
	 * set voip mode
	 * @param ctx Application Context
	 * @param mode 0 for G729, 1 for iLBC; other values fall back to G729
	 */
	public static void setMode(Context ctx, int mode)
	{
		// Any unknown mode is stored as G729.
		switch(mode)
		{
			case 0:
				AudioConfig.getInstance(ctx).useG729();
				break;
				
			case 1:
				AudioConfig.getInstance(ctx).useIlbc();
				break;
				
			default:
				AudioConfig.getInstance(ctx).useG729();
				break;
		}
	}
	
	/**
	 * set AGC state
	 * @param ctx Application context
	 * @param state AGC setting
	 */
	public static void setState(Context ctx, int state)
	{
		AudioConfig.getInstance(ctx).setAgc(state);
	}
	
	/**
	 * get AGC state
	 * @param ctx Application context
	 * @return current AGC setting
	 */
	public static int getState(Context ctx)
	{
		return AudioConfig.getInstance(ctx).getAgc();
	}
}
