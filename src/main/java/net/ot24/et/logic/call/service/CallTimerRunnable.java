package net.ot24.et.logic.call.service;

import net.ot24.et.utils.DeviceInfo;

class CallTimerRunnable implements Runnable {
	
	final CallBaseService service;

	CallTimerRunnable(CallBaseService cbs) {
		this.service = cbs;
	}

	@Override
	public void run() {

		long[] tmp = DeviceInfo.getUdpDatagramCounts();
		// This is the change in the first UDP counter since the previous tick, which runs once a
		// second.
		long sample = tmp[0] - service.lastTraffic[0];

		// No statistics are taken until a previous sample exists, because the first tick has
		// nothing to compare with.
		if (service.lastTraffic[0] > 0 && service.lastTraffic[0] > 0) {

			// Sampling stops after 120 entries, which is two minutes at one tick per second.
			if (service.udpSamples.size() < 2 * 60) {

				service.udpSum += sample;

				// 收包丢包统计
				if (sample == 0 && service.udpSamples.size() < 10) {
					service.sampleFailCount++;
				}

				// The total already holds the new sample, so it counts too; for example, samples
				// 3, 5, 4 and a new sample 6 give 18/4 = 4.5.
				service.sampleAverage = service.udpSum / (service.udpSamples.size() + 1);
				service.udpSamples.add(Long.valueOf(sample));
			}

			service.onTrafficSample(new long[] { tmp[0] - service.lastTraffic[0],
					tmp[1] - service.lastTraffic[1] });
		}

		service.lastTraffic = tmp;
		// The runnable posts itself again each second until onSipLost removes it.
		service.handler.postDelayed(service.netQualityRunnable, 1000L);
	}
}
