/*
 * Persists one analytics event in the Log table and formats it for upload. The full constructor
 * stamps the current network label when the entry is created, not when it is uploaded;
 * toUploadString then joins time, event, text and duration with tabs.
 */
package net.ot24.et.logic.entity;

import java.util.Date;

import net.ot24.et.config.AnalyticsEvent.LogEvent;
import net.ot24.et.db.annotation.sqlite.Id;
import net.ot24.et.db.annotation.sqlite.Property;
import net.ot24.et.db.annotation.sqlite.Table;
import net.ot24.et.utils.DeviceInfo;

@Table(name = "Log")
public class Log {
	@Id(column = "id")
	long id;
	
	@Property(column = "logTime")
	Date logTime;
	
	@Property(column = "action")
	LogEvent action;
		
	@Property(column = "log")
	String log = "";
	
	@Property(column = "spendTime")
	long spendTime;

	@Property(column = "logGroup")
	int group;
	
	@Property(column = "oneTimeStr")
	String oneTimeStr;
	
	//当前网络
	@Property(column = "net")
	String net;
	
	public Log(){}
	
	public Log(Date logTime, LogEvent action, String log,long spendTime,int group,String oneTimeStr){
		this.logTime = logTime;
		this.action = action;
		this.log = log;
		this.spendTime = spendTime;
		this.group = group;
		this.oneTimeStr = oneTimeStr;
		this.net = DeviceInfo.NetworkLabel.getNetworkLabel(); 
	}
	
	/**
	 * logTime and action must be set, as the no-argument constructor leaves them null. Time is
	 * sent in whole seconds (1500 ms becomes 1), the text is cut to its first 4000 chars (a
	 * 4500-char log sends 4000), and the event is sent as its enum ordinal, so reordering LogEvent
	 * constants changes the uploaded codes.
	 */
	public String toUploadString(){
		long iTime = logTime.getTime()/1000;
		String log;
		if (this.log.length() > 4000) {
			log = this.log.substring(0, 4000);
		} else {
			log = this.log;
		}
		// 收集时间，点击动作，详细信息，通话时长
		return iTime + "\t" + action.ordinal() + "\t" + log + "\t" + spendTime; 
	}


	public String getNet() {
		return net;
	}

	public void setNet(String net) {
		this.net = net;
	}

	public String getOneTimeStr() {
		return oneTimeStr;
	}

	public void setOneTimeStr(String oneTimeStr) {
		this.oneTimeStr = oneTimeStr;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public Date getLogTime() {
		return logTime;
	}

	public void setLogTime(Date logTime) {
		this.logTime = logTime;
	}

	public LogEvent getAction() {
		return action;
	}

	public void setAction(LogEvent action) {
		this.action = action;
	}

	public String getLog() {
		return log;
	}

	public void setLog(String log) {
		this.log = log;
	}

	public long getSpendTime() {
		return spendTime;
	}

	public void setSpendTime(long spendTime) {
		this.spendTime = spendTime;
	}

	public int getGroup() {
		return group;
	}

	public void setGroup(int group) {
		this.group = group;
	}
	
}
