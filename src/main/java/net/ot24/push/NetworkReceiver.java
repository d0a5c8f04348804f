/*
 * Forwards each received broadcast unfiltered to DefaultState.onNetworkChanged, relying on the
 * filter registered in DefaultState.enter.
 */
package net.ot24.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/*
 * 接收网络变化的广播
 *
 */

class NetworkReceiver extends BroadcastReceiver {
	
	final PushFsm.DefaultState owner;
	NetworkReceiver(PushFsm.DefaultState owner) {
		this.owner = owner;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		this.owner.onNetworkChanged(intent);
	}
}
