/*
 * Carries one package's details for display: id, name, remaining balance, promotion, end date,
 * description, image address and pmoney, all kept as strings exactly as set, plus an activation
 * flag. Nothing is parsed or validated here; isActive starts false and is read through isActive()
 * and written through setActive().
 */
package net.ot24.et.logic.entity;

public class MyPackage {
	
	private String comboId;
	private String comName;
	//剩余额度
	private String comBalance;
	//活动
	private String rtnBalance;
	//到期时间
	private String enddate;
	private String info;
	private String imgUrl;
	private String pmoney;
	//是否激活 激活：true 未激活：false
	private boolean isActive=false;

	public String getPmoney() {
		return pmoney;
	}
	public void setPmoney(String pmoney) {
		this.pmoney = pmoney;
	}
	public String getComboId() {
		return comboId;
	}
	public void setComboId(String comboId) {
		this.comboId = comboId;
	}
	public String getComBalance() {
		return comBalance;
	}
	public void setComBalance(String comBalance) {
		this.comBalance = comBalance;
	}
	public String getRtnBalance() {
		return rtnBalance;
	}
	public void setRtnBalance(String rtnBalance) {
		this.rtnBalance = rtnBalance;
	}
	public String getEnddate() {
		return enddate;
	}
	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public String getComName() {
		return comName;
	}
	public void setComName(String comName) {
		this.comName = comName;
	}
	public boolean isActive() {
		return isActive;
	}
	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}
	
	
	
}
