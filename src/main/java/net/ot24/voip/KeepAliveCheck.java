/*
 * While the hold tone plays, schedules MSG_HOLD_CHECK on the engine, timed toward five seconds
 * into the tone but never under one second.
 */
package net.ot24.voip;

class KeepAliveCheck implements PlaybackListener
{
	final VoipEngine.PlaybackOwner owner;
	
	KeepAliveCheck(VoipEngine.PlaybackOwner owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onPlaybackStarted()
	{
		int def_time = 1000;
		int playedtime = 0;


		// keep playing repeat!
		if (!owner.engine.holdPlayer.isStopped())
		{
			playedtime = owner.engine.holdPlayer.getPosition();

			// E.g. position 1500 ms gives a 3500 ms delay; 4500 ms gives 500, so the 1000 ms
			// default is kept.
			if (playedtime < 5000)
				def_time = (5000-playedtime)>1000 ? (5000-playedtime) : def_time;

			owner.engine.sendDelayed(VoipEngine.MSG_HOLD_CHECK, def_time);
		}	
	}
}
