package net.ot24.et.call;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;

import net.ot24.et.App;
import net.ot24.et.entity.CallInfo;
import net.ot24.et.entity.HttpInfo;
import net.ot24.et.log.AppLogger;
import net.ot24.et.log.AppLogger.LogChannel;
import net.ot24.et.utils.DateUtil;
import net.ot24.et.utils.DeviceInfo;

/**
 * Persists network and call statistics and decides between direct dialing and callback.
 */
public class CallStats {
	public static void saveHttpInfo(HttpInfo info){
		info.setSaveDate(new Date());
		App.db.save(info);
	}
	
	/**
	 * Average and population variance of the samples. With time 30 and list [10, 20], avg is 15
	 * and var is 25. An empty list divides by zero and gives NaN or Infinity.
	 */
	public static void saveCallStats(double time , List<Long> list){
		StringBuffer buffer = new StringBuffer();
		double avg = time/list.size();
		DecimalFormat df = new DecimalFormat("0.00");
		double var = 0;
		for(Long l : list)
		{
			var += Math.pow((l- avg), 2d);
			buffer.append(l).append(",");
		}
		var = var /list.size();
		String msg = "avg:"+df.format(avg)+"##var:"+df.format(var)+"##data:"+buffer.toString()+"##net:"+DeviceInfo.getNetworkTypeName()+"##mobile:"+DeviceInfo.getApnName(DeviceInfo.getAppContext());
		AppLogger.log(LogChannel.Call, msg);
		CallInfo callInfo = new CallInfo();
		callInfo.setSaveDate(new Date());
		callInfo.setFlowTwoMin(msg);
		// Stores the sample count, not a duration.
		callInfo.setFlowSec(list.size());
		App.db.save(callInfo);
		}
	
	/**
	 * Looks at up to 6 non-call HTTP records from the last 10 minutes, slowest connect first. It
	 * skips index 0, the slowest one, and averages the rest.
	 */
	public static boolean shouldDirectCall(){
		boolean directCall = false;
		double httpConnectAvg = 0;
		double httpSpeedAvg = 0;
		Date after = DateUtil.getDateAfter(0, 0, 0, 0, -10, 0);	
		List<HttpInfo> dataList = App.db.findAllByWhere(HttpInfo.class, "url not like 'call%' and saveDate > "+after.getTime(), "connectSpendTime desc", "6");
		// Fewer than 2 records leave nothing to average after the skip, so direct dialing is
		// chosen by default.
		if(dataList != null && dataList.size() > 1) {
			StringBuffer buffer = new StringBuffer();
			for(int i = dataList.size() - 1; i >= 1; i--) {
				HttpInfo info = dataList.get(i);
				httpConnectAvg += info.getConnectSpendTime();
				httpSpeedAvg += info.getSpeed();
				buffer.append(info).append("\n");
			}
			httpConnectAvg = httpConnectAvg / ( dataList.size() - 1);
			httpSpeedAvg = httpSpeedAvg / ( dataList.size() - 1);
			
			// Callback only when connecting is slow (avg at least 800) and throughput is low (avg
			// at most 0.6). With 900 and 0.5 it is callback; with 900 and 0.7 it is direct.
			if (  httpConnectAvg >= 800 && httpSpeedAvg <= 0.6) {	
				AppLogger.log(LogChannel.Call, "自动策略：回拨，httpConnectAvg="+httpConnectAvg+",httpSpeedAvg="+httpSpeedAvg+"\n"+buffer.toString());
			} else {
				directCall = true;
				AppLogger.log(LogChannel.Call, "自动策略：直拨，httpConnectAvg="+httpConnectAvg+",httpSpeedAvg="+httpSpeedAvg);
			}
		}
		else {
			directCall = true;
			AppLogger.log(LogChannel.Call, "自动策略：半小时内少于2个请求，无法判断");
		}
		return directCall;
	}

}
