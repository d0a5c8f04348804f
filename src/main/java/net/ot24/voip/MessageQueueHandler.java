/*
 * Main-looper handler for VoipManager that holds requests until the service is bound, then replays
 * them; once unbinding starts, every message is dropped.
 */
package net.ot24.voip;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Iterator;

/**
 * Handles Message Queue
 */
class MessageQueueHandler extends Handler
{
	final VoipManager manager;
	
	MessageQueueHandler(VoipManager manager, Looper looper)
	{
		super(looper);
		this.manager = manager;
	}

	@Override
	public void handleMessage(Message msg)
	{
		VoipManager.log("handleMessage");
		if (manager.unbinding)
			return;

		if (null == manager.service)
		{
			// Copied because the looper recycles msg after handleMessage returns.
			Message m = new Message();
			m.what = msg.what;
			m.obj = msg.obj;

			if (!manager.pendingMessages.add(m))
				VoipManager.log("repeat message");

			return;
		}

		// 6 is sent on service connection; queued requests are replayed in arrival order before
		// it, and 6 itself matches no dispatch case.
		if (msg.what == 6)
		{
			Iterator<Message> it = manager.pendingMessages.iterator();
			while (it.hasNext())
			{
				Message m = it.next();
				manager.dispatch(m);
			}
			manager.pendingMessages.clear();
		}

		manager.dispatch(msg);
	}
}
