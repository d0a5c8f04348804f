/*
 * Maps signal levels from SignalMonitor to NetQuality by ordinal and posts them to the service,
 * for the first reading and for every change.
 */
package net.ot24.et.logic.call.service;

import net.ot24.et.call.SignalMonitor;
import net.ot24.et.utils.AppLog;

class SignalLevelListener implements SignalMonitor.SignalListener {
	
	final CallBaseService service;

	SignalLevelListener(CallBaseService cbs) {
		this.service = cbs;
	}

	@Override
	public void onLevelChanged(int level) {
		// The level must be a valid NetQuality ordinal; for example, 0 maps to its first constant.
		service.postNetQuality(CallBaseService.NetQuality.values()[level]);
		AppLog.log("update", new Object[] { CallBaseService.NetQuality.values()[level] });
	}

	@Override
	public void onLevelReady(int level) {
		service.postNetQuality(CallBaseService.NetQuality.values()[level]);
		AppLog.log("init", new Object[] { CallBaseService.NetQuality.values()[level] });
	}
}
