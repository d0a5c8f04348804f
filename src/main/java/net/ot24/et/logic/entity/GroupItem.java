/*
 * Holds one contact entry for a group list, tagged by FromType with the screen it came from (dial,
 * contact or logs). It is Serializable but icon is transient, so a deserialized item has a null
 * icon and must have it set again; rate starts at 0.0 and onlineState at 0 until set.
 */
package net.ot24.et.logic.entity;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class GroupItem implements Serializable{
	
	public enum FromType {
	    dial, contact, logs
	}
	
	String name;
	String phone;
	String sipNum;
	int onlineState;
	
	transient Drawable icon;

	FromType type;
	// 费率
	double rate = 0.0;

	
	public GroupItem(FromType type){
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
	
	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public FromType getType() {
		return type;
	}

	public void setType(FromType type) {
		this.type = type;
	}

	public String getSipNum() {
		return sipNum;
	}

	public void setSipNum(String sipNum) {
		this.sipNum = sipNum;
	}

	public int getOnlineState() {
		return onlineState;
	}

	public void setOnlineState(int onlineState) {
		this.onlineState = onlineState;
	}
	
	public double getRate() {
		return rate;
	}

	public void setRate(double rate) {
		this.rate = rate;
	}
}
