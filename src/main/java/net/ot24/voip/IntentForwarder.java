/*
 * BroadcastReceiver that hands every intent it receives to the owner's handleIntent; which intents
 * arrive depends on how it is registered.
 */
package net.ot24.voip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class IntentForwarder extends BroadcastReceiver
{
	final VoipEngine.IntentOwner owner;
	
	IntentForwarder(VoipEngine.IntentOwner owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		owner.handleIntent(intent);
	}
}
