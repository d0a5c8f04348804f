/*
 * Thread that creates the SIP stack at sip:hostIp:port from the engine's profile and runs it; on
 * any exception it reports the error, then reports errorCode as the state.
 */
package net.ot24.voip;

class SipRunner extends Thread
{
	final VoipEngine.SipOwner owner;

	SipRunner(VoipEngine.SipOwner owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		try
		{
			String url = String.format("sip:%s:%d", owner.engine.profile.hostIp,
					owner.engine.profile.port);

			owner.engine.sipStack.create(false, url);
			owner.engine.sipStack.run();
		} catch (Exception e)
		{
			owner.engine.reportError(e);
			owner.engine.reportState(owner.engine.errorCode);
		}
	}
}
