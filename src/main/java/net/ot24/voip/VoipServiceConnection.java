/*
 * Links VoipManager to the local VoipService. On connection it stores the service and sends
 * message 6, so requests queued before binding are replayed; on disconnection it clears the
 * service and the bound flag.
 */
package net.ot24.voip;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class VoipServiceConnection implements ServiceConnection
{
	final VoipManager manager;
	
	VoipServiceConnection(VoipManager manager)
	{
		this.manager = manager;
	}
	
	@Override
	public void onServiceDisconnected(ComponentName name)
	{
		VoipManager.log("onServiceDisconnected");
		manager.service = null;
		manager.bound = false;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder)
	{
		VoipManager.log("onServiceConnected");
		VoipService.LocalBinder b = (VoipService.LocalBinder) binder;
		manager.service = b.getService();
		manager.handler.sendEmptyMessage(0x6);
	}
};
