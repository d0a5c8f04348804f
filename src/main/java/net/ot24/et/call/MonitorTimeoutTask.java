package net.ot24.et.call;

/**
 * Runs 30 s after start. It unregisters only if ringing never set inCall.
 */
class MonitorTimeoutTask implements Runnable {
	
	final CallStateMonitor monitor;
	
	MonitorTimeoutTask(CallStateMonitor monitor) {
		this.monitor = monitor;
	}
	
	@Override
	public void run() {
		if(!monitor.inCall){
			monitor.unregisterReceiver();
		}
	}

}
