/*
 * Turns each SIP stack callback into a MSG_SIP_EVENT on the engine's queue: state in arg1, code in
 * arg2, text in obj.
 */
package net.ot24.voip;

import android.os.Message;

import net.ot24.sip.SofiaJni;

class SipEventForwarder implements SofiaJni.Listener
{
	final VoipEngine.SipOwner owner;

	SipEventForwarder(VoipEngine.SipOwner owner)
	{
		this.owner = owner;
	}

	@Override
	public void onEvent(int state, int code, String msg)
	{
		Message message = owner.engine.obtainMessage(VoipEngine.MSG_SIP_EVENT);
		message.arg1 = state;
		message.arg2 = code;
		message.obj = msg;
		
		owner.engine.sendMessage(message);
	}
}
