/*
 * On any broadcast, starts OnlineService, but only while RegistrationState reports registered and
 * not unregistering. Otherwise the push is only logged.
 */
package net.ot24.voip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.ot24.common.RegistrationState;

public class PushHandler extends BroadcastReceiver{

	@Override
	public void onReceive(Context ctxt, Intent intent) {
		VoipLog.logDebug("PushHandler", "receive push");
		if(RegistrationState.isRegistered(ctxt) && !RegistrationState.isUnregistering(ctxt)){
			VoipLog.logDebug("PushHandler", "startService");
			ctxt.startService(new Intent(ctxt, OnlineService.class));
		}
	}

}
