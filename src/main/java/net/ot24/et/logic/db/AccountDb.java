/*
 * Keeps account and app preferences in the Settings key-value store through static getters and
 * setters, one key per value, with each getter supplying the value returned when its key has never
 * been written. Call routing flags, payment and SMS-pay configuration, upgrade and recommendation
 * data and the ad address all live here. clearAccount and resetVersions rewrite groups of keys to
 * starting values, and the version stamps they write equal the getters' defaults, so later reads
 * look like a first run. A getter and setter for the same value must use the same key string.
 */
package net.ot24.et.logic.db;

import net.ot24.et.db.EtSetting;
import net.ot24.et.db.Settings;
import net.ot24.et.logic.call.control.CallDispatcher;
import net.ot24.et.logic.entity.User;
import net.ot24.et.utils.DeviceInfo;
import net.ot24.et.utils.ResourceUtils;
import net.ot24.et.utils.StringUtils;

public class AccountDb extends EtSetting{
	
	/**
	 * Resolved once, when the class is first initialized, from the "recommend" string resource, so
	 * the app context from DeviceInfo must already be available before any member of this class is
	 * touched.
	 */
	private static final String recommendLabel = DeviceInfo.getAppContext().getString(ResourceUtils.getStringId("recommend")); 
	private static boolean sessionFlag = false;
	
	/**
	 * Blanks the uid, writes placeholder password and session, resets version stamps, then stops
	 * push via CallDispatcher.startPush, which asks the engines' setPushEnabled(true) to stop it.
	 */
	public static void clearAccount(){
		setUid("");
		setPwd("000000");
		setSession("0");
		resetVersions();
		CallDispatcher.startPush();
	}
	
	/**
	 * Each stamp written here equals its getter's default: getGiftTaskVer falls back to "0|0",
	 * getPayPrefVer and getSmsPayVer to "0.0.0", so a reset account asks for the same data as a
	 * fresh install.
	 */
	public static void resetVersions(){
		setGiftTaskVer("0|0");
		setPayPrefVer("0.0.0");
		setSmsPayVer("0.0.0");
	}
	
	public static void setNewUserPayImageUrl(String value){
		Settings.putString("newUserPayImageUrl", value);
	}
	
	public static void setNewUserPayMsg(String value){
		Settings.putString("newUserPayMsg", value);
	}
	
	public static void setOldUserPayImageUrl(String value){
		Settings.putString("oldUserPayImageUrl", value);
	}
	
	public static void setOldUserPayMsg(String value){
		Settings.putString("oldUserPayMsg", value);
	}
	
	public static String getAccountUid(){
		return Settings.getString("account_uid", "");
	}

	public static String getAccountPwd(){
		return Settings.getString("account_pwd", "");
	}
	
	public static String getGiftTaskVer(){
		return Settings.getString("giftTaskVer", "0|0");
	}
	
	public static void setGiftTaskVer(String value){
		Settings.putString("giftTaskVer", value);
	}
	
	public static void setTencentbar(String json){
		Settings.putString("tencentbar", json);
	}
	
	/**
	 * Unset reads as false; the flags below each pick their own default, e.g. callCanUsePstn and
	 * callSipCanChangeToPstn start true while callAutoSipToPstn and pstnCallShowPanel start false.
	 */
	public static boolean isCallNoUseIgnoreSetting(){
		return Settings.getBoolean("callNoUseIgnoreSetting", false);
	}

	public static void setCallNoUseIgnoreSetting(boolean flag){
		Settings.putBoolean("callNoUseIgnoreSetting", flag);
	}
	
	public static boolean isCallSipOnlyDialog2G3G(){
		return Settings.getBoolean("callSipOnlyDialog2G3G", true);
	}
	
	public static void setCallSipOnlyDialog2G3G(boolean flag) {
		Settings.putBoolean("callSipOnlyDialog2G3G", flag);
	}
	
	/**
	 * This class only reads this key; with nothing stored it returns true.
	 */
	public static boolean isCallAsBeCall() {
		return Settings.getBoolean("callAsBeCall", true);
	}
	
	public static boolean isCallCanUsePstn(){
		return Settings.getBoolean("callCanUsePstn", true);
	}

	public static void setCallCanUsePstn(boolean flag){
		Settings.putBoolean("callCanUsePstn", flag);
	}
	
	public static boolean isCallSipCanChangeToPstn(){
		return Settings.getBoolean("callSipCanChangeToPstn", true);
	}

	public static void setCallSipCanChangeToPstn(boolean flag){
		Settings.putBoolean("callSipCanChangeToPstn", flag);
	}
	
	public static boolean isCallAutoSipToPstn(){
		return Settings.getBoolean("callAutoSipToPstn", false);
	}

	public static void setCallAutoSipToPstn(boolean flag){
		Settings.putBoolean("callAutoSipToPstn", flag);
	}
	
	public static boolean isPstnCallShowPanel(){
		return Settings.getBoolean("pstnCallShowPanel", false);
	}

	public static void setPstnCallShowPanel(boolean flag){
		Settings.putBoolean("pstnCallShowPanel", flag);
	}
	
	/**
	 * Stored as an int with 0 when absent; setCallSuccess overwrites the value, it does not add to
	 * it.
	 */
	public static int getCallSuccess(){
		return Settings.getInt("callSuccess", 0);
	}

	public static void setCallSuccess(int data){
		Settings.putInt("callSuccess", data);
	}
	
	/**
	 * Starts true, and ClearCacheListener sets it back to true before clearing the account, so the
	 * guide shows again after a clear.
	 */
	public static boolean isShowGuide(){
		return Settings.getBoolean("showGuide", true);
	}

	public static void setShowGuide(boolean value){
		Settings.putBoolean("showGuide", value);
	}
	
	public static boolean isAutoAnswer(){
		 return Settings.getBoolean("autoAnswer", true);
		}

	public static void setAutoAnswer(boolean autoAnswer){
		Settings.putBoolean("autoAnswer", autoAnswer);
	}
	
	public static boolean isFriendLimit(){
		return Settings.getBoolean("friendLimit", false);
	}
	
	public static void setCallLastBPhone(String value){
		Settings.putString("callLastBPhone", value);
	}
	
	public static String getShowNum(){
		 return Settings.getString("showNum", "0");
	}
	
	public static void setShowNum(String showNum){
		 Settings.putString("showNum", showNum);
	}
	
	public static String getAnswerNum(){
		 // An empty string means no callback number is stored; isPhoneBound relies on that
		 // default.
		 return Settings.getString("answerNum", ""); 
	}
	
	/**
	 * A callback phone is bound when an answer number is stored or the user record holds one.
	 */
	public static boolean isPhoneBound(){
		// The stored answer number is checked first; only when it is empty does the || go on to
		// load the user record, so User.getFromDB() must not return null in that case.
		return StringUtils.isNotEmpty(getAnswerNum()) || StringUtils.isNotEmpty(User.getFromDB().getAnswerPhone());
	}

	public static void setHasUpdate(boolean hasUpdate){
		Settings.putBoolean("hasUpdate", hasUpdate);
	}

	public static void setSmsPayLoaded(boolean loaded){
		Settings.putBoolean("smsPayLoaded", loaded);
	}

	public static void setSmsWait(boolean smsWait){
	 	Settings.putBoolean("smsWait", smsWait);
	}
	
	public static void setNewRecommend(boolean b){
		Settings.putBoolean("isNewRecommend", b);
	}
	
	/**
	 * Version stamps such as recommendVer and preVer default to "0", while payment, SMS-pay and
	 * online app versions default to "0.0.0"; these strings are stored and returned as given,
	 * never parsed here.
	 */
	public static String getRecommendVer(){
		 return Settings.getString("recommendVer", "0"); 
	}

	public static void setRecommendVer(String recommendVer){
		 Settings.putString("recommendVer", recommendVer);
	}
	
	public static void setRecommendTitle(String recommendTitle){
 		Settings.putString("recommendTitle", recommendTitle);
	}
	
	public static void setRecommendUrl(String recommendUrl){
 		Settings.putString("recommendUrl", recommendUrl);
	}
	
	public static void setRecommendSms(String recommendSms){
		 Settings.putString("recommendSms", recommendSms);
	}
	
	public static void setNewPrefView(boolean flag){
		Settings.putBoolean("newPrefView", flag);
	}
	

	public static String getPrefUrl(){
		return	Settings.getString("prefUrl", "");
	}

	
	public static void setPrefUrl(String url){
		Settings.putString("prefUrl", url);
	}
	
	public static String getPreVer(){
		return Settings.getString("preVer", "0");
	}
	
	public static void setPreVer(String ver){
		Settings.putString("preVer", ver);
	}
	
	// 支付配置文件版本号
	public static String getPayPrefVer() {
		return Settings.getString("payprefver", "0.0.0");
	}
	public static void setPayPrefVer(String version) {
		Settings.putString("payprefver", version);
	}
	
	public static String getOnlineAppVer(){
		return Settings.getString("onlineAppVer", "0.0.0");
	}
	public static void setOnlineAppVer(String version){
		Settings.putString("onlineAppVer", version);
	}
	
	// 应用升级相关参数
	public static String getAppUrl(){
		return Settings.getString("appUrl","");
	}
	public static void setAppUrl(String url){
		Settings.putString("appUrl", url);
	}
	
	public static String getAppHint(){
		return Settings.getString("appHint","");
	}
	public static void setAppHint(String hint){
		Settings.putString("appHint", hint);
	}
	
	/**
	 * Unlike the other upgrade values this one is an int under "appVerTime"; no getter for it is
	 * defined in this class.
	 */
	public static void setAppVerTime(int time){
		Settings.putInt("appVerTime", time);
	}
	
	public static String getStream(){
		 return Settings.getString("stream", "0");
	}
	
	public static void setStream(String stream){
		 Settings.putString("stream", stream);
	}
	
	public static String getAnswer(){
		return Settings.getString("answer", "auto");
	}
	
	public static void setAnswer(String answer){
		 Settings.putString("answer", answer);
	}
	
	public static void setIdExit(String id_exit){
		 Settings.putString("idExit", id_exit);
	}
	
	public static void setMigrate(String migrate){
		 Settings.putString("migrate", migrate);
	}
	
	
	
	public static String getSmsPayVer(){
		return Settings.getString("smsPayVer", "0.0.0");
	}
	public static void setSmsPayVer(String version){
		Settings.putString("smsPayVer", version);
	}
	
	public static void setSmsPayOrder(String order){
		Settings.putString("smsPayOrder", order);
	}
	
	public static void setSmsPayMtNum(String mtnum){
		Settings.putString("smsPayMtNum", mtnum);
	}
	
	public static void setSmsPayMtMsg(String mtmsg){
		Settings.putString("smsPayMtMsg", mtmsg);
	}
	
	public static void setSmsPaySafe(String safe){
		Settings.putString("smsPaySafe", safe);
	}
	
	public static void setSmsPaySafeCheck(String safeCheck){
		Settings.putString("smsPaySafeCheck", safeCheck);
	}
	
	/**
	 * The key is spelled "loingNum", matching the method name; any reader must use that exact
	 * spelling.
	 */
	public static void setLoingNum(String loginNum){
		Settings.putString("loingNum", loginNum);
	}
	
	//广告地址
	public static void setAdUrl(String adUrl){
		// Getter and setter share the key "ADUrl" with its upper-case prefix; an unset value
		// returns an empty string.
		Settings.putString("ADUrl", adUrl);
	}
	public static String getAdUrl(){
		return Settings.getString("ADUrl", "");
	}
}
