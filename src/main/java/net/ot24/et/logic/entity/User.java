/*
 * Holds the signed-in account's profile, balance, VIP, contact-sync, SIP and push settings as one
 * row of the user table, keyed by uid. getFromDB loads the row for the uid stored in EtSetting.
 * When no row is found, it returns a fresh object with the field defaults, so it never returns
 * null. isNoLogin reads that same stored uid, so both methods depend on EtSetting holding the
 * current account. Almost every other member is a plain accessor. getAnswerPhone is the exception:
 * it falls back to the phone field.
 */
package net.ot24.et.logic.entity;

import android.content.Context;

import net.ot24.et.App;
import net.ot24.et.db.EtSetting;
import net.ot24.et.db.annotation.sqlite.Id;
import net.ot24.et.db.annotation.sqlite.Property;
import net.ot24.et.db.annotation.sqlite.Table;
import net.ot24.et.utils.StringUtils;

/**
 * 登录用户
 */
@Table(name = "user")
public class User {


	/**
	 * Primary key of the table; getFromDB looks the row up by this value, so it must match the uid
	 * kept in EtSetting for the row to be found.
	 */
	@Id(column = "uid")
	private String uid = "";// 登录用户账号

	@Property(column = "pwd")
	private String pwd = "000000";// 登陆密码

	/**
	 * Plain counter persisted with the row; a new User starts at 0.
	 */
	@Property(column = "pwdtimes")
	private int pwdtimes = 0;

	@Property(column = "phone")
	private String phone = "";// 用户登录的主账号

	@Property(column = "unit")
	private String unit = "";// 余额单位.

	@Property(column = "answerPhone")
	private String answerPhone = "";// 接听电话

	/**
	 * Kept as a string, not a number; a new User starts at "0".
	 */
	@Property(column = "msgver")
	private String msgver = "0";// 消息版本id

	@Property(column = "packageId")
	private String packageId = "0";// 套餐id

	@Property(column = "balance")
	private String balance = "0";// 余额

	@Property(column = "point")
	private String point = "";// 金额U币

	@Property(column = "packageSum")
	private String packageSum = "";// 套餐名字

	/**
	 * Stored as a string code, so comparisons must use string values such as "2", not integers.
	 */
	@Property(column = "vip")
	private String vip = "0";// 0:普通用户,1:未认证VIP用户 ,2:已认证vip用户, 3:永久vip用户

	@Property(column = "viplimit")
	private String viplimit = "";// vip过期时间

	@Property(column = "limitmsg")
	private String limitmsg = "";// 注册详细提示

	@Property(column = "vipnum")
	private String vipnum = "";// vip卡号

	@Property(column = "amount")
	private String amount = "0";// 消费金额

	@Property(column = "usertype")
	private String usertype = "0";// 用户类型

	/**
	 * Three-part default string; a new User reports "0.0.0" until a loaded or set value replaces
	 * it.
	 */
	@Property(column = "payListVer")
	private String payListVer = "0.0.0";
	@Property(column = "verify")
	private String verify = "0"; // 注册账户是否需要验证验证码记录一下

	// 不映射到数据库列
	private String huaweiAuthToken = "";

	/**
	 * Compared as an opaque string; no parsing happens in this class.
	 */
	@Property(column = "friendID")
	private String friendID = "";// 用于标示联系人的服务版本与本地版本是否一致，如果不一致，提醒同步

	/**
	 * Primitive booleans persist as false by default, so a fresh or unset row reads as "not
	 * modified" and "not initialised".
	 */
	@Property(column = "friendIsModify")
	private boolean friendIsModify = false;// 联系人是否被修改

	@Property(column = "friendInit")
	private boolean friendInit = false;// 联系人是否初始化过

	@Property(column = "friendMD5")
	private String friendMD5 = "";

	@Property(column = "contactbackupver")
	private String contactbackupver = "0";

	@Property(column = "country")
	private String country = "";

	@Property(column = "currency")
	private String currency = "";

	@Property(column = "symbol")
	private String symbol = "";

	@Property(column = "migrate")
	private String migrate = ""; // 是否迁移 状态

	@Property(column = "usedid")
	private String usedid = "";
	
	@Property(column = "packageminute")
	private String packageminute="";

	/**
	 * 获取用户
	 * 
	 * @return
	 */
	public static User getFromDB() {
		// findById returns null when no row has this uid, for example before any login, which the
		// next check turns into a default object.
		User user = App.db.findById(EtSetting.getUid(),
				User.class);
		if (user == null) {
			// The fallback object is not saved here; changes to it reach the database only if a
			// caller stores it.
			user = new User();
		}
		return user;
	}

	/**
	 * 判断是否未登录
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNoLogin(Context context) {
		// Only the uid stored in EtSetting matters here; the context argument is not read.
		String uid = EtSetting.getUid();
		// Any uid that StringUtils.isEmpty reports as empty counts as not logged in; otherwise the
		// method returns false.
		if (StringUtils.isEmpty(uid) || "" == uid) {
			return true;
		}
		return false;
	}

	/**
	 * Delegates to App.hostCallbacks; the context is not used.
	 */
	public static void login(Context context) {
		App.hostCallbacks.open(); // 登录框
	}

	/**
	 * Delegates to App.hostCallbacks; the context is not used.
	 */
	public static void registerManu(Context context) {
		App.hostCallbacks.close();// 手工输入手机号码
	}

	@Override
	public String toString() {
		// Builds a single-line dump of most fields. amount, usertype, payListVer, limitmsg,
		// symbol, packageminute and amountunit are not included. The sip and push fields print as
		// "null" when they were never set.
		return "User [uid=" + uid + ", pwd=" + pwd + ", pwdtimes=" + pwdtimes
				+ ", phone=" + phone + ", unit=" + unit + ", answerPhone="
				+ answerPhone + ", msgver=" + msgver + ", packageId="
				+ packageId + ", balance=" + balance + ", point=" + point
				+ ", packageSum=" + packageSum + ", vip=" + vip + ", viplimit="
				+ viplimit + ", vipnum=" + vipnum + ", sipip=" + sipip
				+ ", sipid=" + sipid + ", sippwd=" + sippwd + ", puship="
				+ puship + ", pushid=" + pushid + ", pushpwd=" + pushpwd
				+ ", pushtoken=" + pushtoken + ", pushtopic=" + pushtopic
				+ ", verify=" + verify + ", huaweiAuthToken=" + huaweiAuthToken
				+ ", friendID=" + friendID + ", friendIsModify="
				+ friendIsModify + ", friendInit=" + friendInit
				+ ", friendMD5=" + friendMD5 + ", contactbackupver="
				+ contactbackupver + ", country=" + country + ", currency="
				+ currency + ", migrate=" + migrate + ", usedid=" + usedid
				+ "]";
	}

	public String getPackageminute() {
		return packageminute;
	}

	public void setPackageminute(String packageminute) {
		this.packageminute = packageminute;
	}

	public String getPayListVer() {
		return payListVer;
	}

	public void setPayListVer(String payListVer) {
		this.payListVer = payListVer;
	}

	public String getUsertype() {
		return usertype;
	}

	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}

	/**
	 * 返回当前登录用户手机AuthToken
	 * 
	 * @return
	 */
	public String getHuaweiAuthToken() {
		return huaweiAuthToken;
	}

	public void setHuaweiAuthToken(String huaweiAuthToken) {
		this.huaweiAuthToken = huaweiAuthToken;
	}

	public String getSymbol() {
		return symbol;
	}

	public String getCurrency() {
		return currency;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getMigrate() {
		return migrate;
	}

	public void setMigrate(String migrate) {
		this.migrate = migrate;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getAnswerPhone() {
		// A null or empty answer number falls back to the login phone. The fallback is also stored
		// on this object, so later calls return it directly. Example: answerPhone "" and phone
		// "123" returns "123", and answerPhone now holds "123". Nothing is written to the database
		// here.
		if (answerPhone == null || answerPhone.equals("")) {
			answerPhone = phone;
			setAnswerPhone(answerPhone);
		}
		return answerPhone;
	}

	public void setAnswerPhone(String answerPhone) {
		this.answerPhone = answerPhone;
	}

	public String getViplimit() {
		return viplimit;
	}

	public void setViplimit(String viplimit) {
		this.viplimit = viplimit;
	}

	public String getLimitmsg() {
		return limitmsg;
	}

	public void setLimitmsg(String limitmsg) {
		this.limitmsg = limitmsg;
	}

	public String getVipnum() {
		return vipnum;
	}

	public void setVipnum(String vipnum) {
		this.vipnum = vipnum;
	}

	/**
	 * Declared among the accessors but mapped like the other columns. It has no initializer, so a
	 * new User holds null here, not "".
	 */
	@Property(column = "amountunit")
	private String amountunit;

	public String getAmountunit() {
		return amountunit;
	}

	public void setAmountunit(String amountunit) {
		this.amountunit = amountunit;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getPackageSum() {
		return packageSum;
	}

	public void setPackageSum(String packageSum) {
		this.packageSum = packageSum;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getPwd() {
		return pwd;
	}

	public String getPackageId() {
		return packageId;
	}

	public void setPackageId(String packageId) {
		this.packageId = packageId;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getMsgver() {
		return msgver;
	}

	public void setMsgver(String msgver) {
		this.msgver = msgver;
	}

	public String getVip() {
		return vip;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}

	public String getSipip() {
		return sipip;
	}

	public void setSipip(String sipip) {
		this.sipip = sipip;
	}

	public String getSipid() {
		return sipid;
	}

	public void setSipid(String sipid) {
		this.sipid = sipid;
	}

	public String getSippwd() {
		return sippwd;
	}

	public void setSippwd(String sippwd) {
		this.sippwd = sippwd;
	}

	public String getPuship() {
		return puship;
	}

	public void setPuship(String puship) {
		this.puship = puship;
	}

	public String getPushid() {
		return pushid;
	}

	public void setPushid(String pushid) {
		this.pushid = pushid;
	}

	public String getPushpwd() {
		return pushpwd;
	}

	public void setPushpwd(String pushpwd) {
		this.pushpwd = pushpwd;
	}

	public String getPushtoken() {
		return pushtoken;
	}

	public void setPushtoken(String pushtoken) {
		this.pushtoken = pushtoken;
	}

	public String getPushtopic() {
		return pushtopic;
	}

	public void setPushtopic(String pushtopic) {
		this.pushtopic = pushtopic;
	}

	/**
	 * These SIP and push columns have no initializers, so a default User from getFromDB returns
	 * null from their getters until a value is set or loaded.
	 */
	@Property(column = "sipip")
	private String sipip;
	@Property(column = "sipid")
	private String sipid;
	@Property(column = "sippwd")
	private String sippwd;
	@Property(column = "puship")
	private String puship;
	@Property(column = "pushid")
	private String pushid;
	@Property(column = "pushpwd")
	private String pushpwd;
	@Property(column = "pushtoken")
	private String pushtoken;
	@Property(column = "pushtopic")
	private String pushtopic;

	public String getVerify() {
		return verify;
	}

	public void setVerify(String verify) {
		this.verify = verify;
	}

	public String getFriendID() {
		return friendID;
	}

	public void setFriendID(String friendID) {
		this.friendID = friendID;
	}

	public boolean isFriendIsModify() {
		return friendIsModify;
	}

	public void setFriendIsModify(boolean friendIsModify) {
		this.friendIsModify = friendIsModify;
	}

	public boolean isFriendInit() {
		return friendInit;
	}

	public void setFriendInit(boolean friendInit) {
		this.friendInit = friendInit;
	}

	public String getFriendMD5() {
		return friendMD5;
	}

	public void setFriendMD5(String friendMD5) {
		this.friendMD5 = friendMD5;
	}

	public int getPwdtimes() {
		return pwdtimes;
	}

	public void setPwdtimes(int pwdtimes) {
		this.pwdtimes = pwdtimes;
	}

	/**
	 * Reads and writes the same migrate field as getMigrate and setMigrate, so either pair sees
	 * the other's changes.
	 */
	public String getMigrateStatus() {
		return migrate;
	}

	public void setMigrateStatus(String migrate) {
		this.migrate = migrate;
	}

	public String getUsedid() {
		return usedid;
	}

	public void setUsedid(String usedid) {
		this.usedid = usedid;
	}

	public String getContactbackupver() {
		return contactbackupver;
	}

	public void setContactbackupver(String contactbackupver) {
		this.contactbackupver = contactbackupver;
	}

}
