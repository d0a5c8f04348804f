/*
 * Builds the common JSON envelope sent with every request of the task subclasses, and digests the
 * shared parts of each reply around the subclass's own parseResponse. buildParams stamps an API
 * level, a running serial, the session and a ctx object holding account, app, cached version
 * stamps, device and friend data. onSuccess then takes one of two routes. If the reply has an
 * "error" key, it goes to the platform error table. Otherwise it sends the ctx sections (app
 * version, messages, activity, pay list, gift tasks, friends, control flags, SMS pay, ad) into
 * AccountDb and App.db. The version stamps those handlers store are read back by the next
 * buildParams. The remaining overrides turn missing network, HTTP codes and format failures into
 * dialogs.
 */
package net.ot24.et.logic.task;

import android.app.ActivityManager;
import android.content.Context;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.ot24.et.App;
import net.ot24.et.logic.ErrorEvents;
import net.ot24.et.logic.call.control.CallDispatcher;
import net.ot24.et.logic.db.AccountDb;
import net.ot24.et.logic.entity.GiftTask;
import net.ot24.et.logic.entity.Msg;
import net.ot24.et.logic.entity.PayItem;
import net.ot24.et.logic.entity.SmsPayData;
import net.ot24.et.logic.entity.SmsPayNum;
import net.ot24.et.logic.entity.User;
import net.ot24.et.logic.task.support.ErrorMessages;
import net.ot24.et.logic.task.support.FriendHandler;
import net.ot24.et.task.NetTask;
import net.ot24.et.http.JsonTransport.CompressionType;
import net.ot24.et.ui.dialog.CallDialogBuilder;
import net.ot24.et.utils.AppLog;
import net.ot24.et.utils.DeviceInfo;
import net.ot24.et.utils.ResourceUtils;
import net.ot24.et.utils.StringUtils;
import net.ot24.voip.AudioConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基础Task
 * 
 */
public abstract class BaseTask extends NetTask {

	/** 请求次数 */
	static volatile int requestSerial = (int) (Math.random() * 9000 + 1000);

	/** 用户 */
	public User user;

	/** 是否显示错误信息，默认不显示 */
	private boolean showError = false;

	/** 是否处理数据，默认处理数据 */
	boolean handleData = true;

	/**
	 * Update URL taken from an error reply. It is read only by the "-100" branch of
	 * handleCommonError, which needs at least 9 characters before it offers the URL.
	 */
	String appUrl = "";

	/**
	 * The compression type and the fixed string are handed unchanged to NetTask, and the loading
	 * text comes from the "basetask_load" resource.
	 */
	public BaseTask(Context context, String uniqueRequest, boolean lockGlobal) {
		super(context, uniqueRequest, lockGlobal,
				CompressionType.zipLib,
				"STUabcdDEFstABCZhijKLMNgQRY789!.PHIJklmOr2345601uvwxyzGVWXefnopq");
		setLoadingMessage(context
				.getString(ResourceUtils.getStringId("basetask_load")));
	}

	/**
	 * The flag is kept in showError rather than passed on. onSuccess reads it only after
	 * handleCommonError has handled an error code, to decide whether to also report a generic "-2"
	 * error.
	 */
	@Override
	public NetTask setRetryOnFailure(boolean retryOnFailure) {
		showError = retryOnFailure;
		return this;
	}

	/**
	 * 组建参数
	 */
	@Override
	public void buildParams(JSONObject json) throws JSONException {
		json.put("api", "1.0");

		// The serial starts at a random value from 1000 to 9999 and is raised before use, so a
		// first value of 4321 is sent as "4322".
		requestSerial++;
		json.put("serial", "" + requestSerial);
		json.put("session", AccountDb.getSession());

		// The user is reloaded on every build, so msgver and the friend block reflect the
		// database, and the reply handlers later use this same field.
		user = User.getFromDB();

		// 设置ctx
		JSONObject ctx = new JSONObject();

		JSONObject acc = new JSONObject();
		acc.put("uid", AccountDb.getUid());
		acc.put("pwd", AccountDb.getPwd());
		ctx.put("acc", acc);

		JSONObject app = new JSONObject();
		app.put("ver", "1.7.28");
		app.put("chan", "26");
		// A stored online version of "0.0.0" is treated as unknown, and the client's own version
		// is sent in its place.
		app.put("onlinever", StringUtils.isEqual(AccountDb.getOnlineAppVer(), "0.0.0") ? "1.7.28" : AccountDb.getOnlineAppVer());
		ctx.put("app", app);

		JSONObject ver = new JSONObject();
		ver.put("prefver", AccountDb.getPreVer());
		ver.put("paylist", AccountDb.getPayPrefVer());
		ver.put("msgver", user.getMsgver());
		ver.put("rever", AccountDb.getRecommendVer());
		ver.put("smspay", AccountDb.getSmsPayVer());
		// This is an exact class comparison, so only InitTask itself sends "0|0". A subclass of
		// InitTask would send the stored gift-task version.
		if (this.getClass() == InitTask.class) {
			ver.put("taskver", "0|0");
		}else {
			ver.put("taskver", AccountDb.getGiftTaskVer());
		}
		ctx.put("ver", ver);

		JSONObject dev = new JSONObject();
		dev.put("hash", DeviceInfo.getDeviceFingerprint());
		dev.put("os", App.AppUtils.getOs());
		dev.put("sdk", "" + DeviceInfo.SdkVersion.getSdkInt());
		dev.put("token", DeviceInfo.getDeviceUuid(context));
		dev.put("model", DeviceInfo.getDeviceModel());
		dev.put("imei", DeviceInfo.DeviceIdHolder.getDeviceId2());
		dev.put("imsi", DeviceInfo.SubscriberIdHolder.getSubscriberId());
		dev.put("screen", DeviceInfo.getScreenResolution());
		dev.put("mac", DeviceInfo.getWifiMacAddress());
		ctx.put("dev", dev);

		ctx.put("lang", "zh_cn");
		ctx.put("net", DeviceInfo.NetworkLabel.getNetworkLabel());
		
		// FriendHandler writes into a scratch object. The value is copied into ctx only when
		// "friend" is present and not JSON null, which is what isNull checks.
		JSONObject friend = new JSONObject();
		FriendHandler.appendFriend(user, friend);
		if (!friend.isNull("friend")) {
			ctx.put("friend", friend.get("friend"));
		}
		json.put("ctx", ctx);
	}

	/**
	 * Chooses whether parseResponse and handleUser run before the shared ctx handlers (true) or
	 * after them (false). With false, the subclass sees the AccountDb and database values already
	 * updated from this reply.
	 */
	public BaseTask setHandleData(boolean handleData) {
		this.handleData = handleData;
		return this;
	}

	/**
	 * 成功的回调
	 * 
	 */
	@Override
	public void onSuccess(JSONObject jresp) {
		try {
			// In an error reply only the app URL is taken from ctx, so no version, message or pay
			// data is stored. error.url is also required, because getString throws and the catch
			// below shows the protocol-error dialog.
			if (jresp.has("error")) {
				if (jresp.has("ctx")) {
					JSONObject ctx = jresp.getJSONObject("ctx");
					if (ctx.has("app")) {
						JSONObject app = ctx.getJSONObject("app");
						handleAppUrl(app);
					}
				}
				JSONObject error = jresp.getJSONObject("error");
				String code = error.getString("code");
				String reason = error.getString("reason");
				String url = error.getString("url");
				if (StringUtils.isNotEmpty(url)) {
					appUrl = url;
					AppLog.log("parseAppInfo url = " + url);
				}
				// When the code is not handled here, it is reported with the text from
				// ErrorMessages and the server reason. When it is handled, a second report with
				// code "-2" and a generic hint follows only if showError was set through
				// setRetryOnFailure.
				if (!this.handleCommonError(code, "" + reason)) {
					this.reportError(code,
							ErrorMessages.getMessage(code), reason + "");
				} else {
					if (showError) {
						String hint = DeviceInfo
								.getAppContext().getString(
										ResourceUtils
												.getStringId("basetask_error"));
						reportError("-2", hint, reason + "");
					}
				}
			} else {
				// "data" is required even when handleData is false. A missing key throws before
				// any ctx handler runs.
				JSONObject data = jresp.getJSONObject("data");
				if (jresp.has("ctx")) {
					JSONObject ctx = jresp.getJSONObject("ctx");
					if (ctx.has("app")) {
						JSONObject app = ctx.getJSONObject("app");
						// handleAppVersion runs before parseResponse in both modes, so the online
						// version and update flag are already stored when the subclass parses.
						handleAppVersion(app);
					}
				}

				// 对数据进行预处理
				if (handleData) {
					parseResponse(data);
					handleUser(jresp);
				}

				if (jresp.has("ctx")) {
					JSONObject ctx = jresp.getJSONObject("ctx");
					if (ctx.has("msg")) {
						JSONObject msg = ctx.getJSONObject("msg");
						handleMsg(msg);
					}
					if (ctx.has("activity")) {
						JSONObject act = ctx.getJSONObject("activity");
						handleActivity(act);
					}
					// These two handlers check for their own keys ("paylist", "task"), so they are
					// called unconditionally.
					handlePayList(ctx);
					handleTask(ctx);
					if (ctx.has("friend")) {
						AppLog.log("handleFriend");
						JSONObject friend = ctx.getJSONObject("friend");
						FriendHandler.handleFriend(user, context, friend);
					}
					// "ctl" must carry "log", which is parsed as an integer for the log level.
					// tencentbar is optional and is stored before the level changes.
					if (ctx.has("ctl")) {
						JSONObject ctl = ctx.getJSONObject("ctl");
						String log = ctl.getString("log");
						if (ctl.has("tencentbar")) {
							String flag = ctl.getString("tencentbar");
							AccountDb.setTencentbar(flag);
						}
						App.logConfig.setLevel(Integer.parseInt(log));
					}
					if(ctx.has("smspay")){
						JSONObject smspay = ctx.getJSONObject("smspay");
						handleSmsPay(smspay);
					}
					if(ctx.has("ad")){
						JSONObject ad = ctx.getJSONObject("ad");
						handleAd(ad);
					}
				}

				// 后续处理
				if (!handleData) {
					parseResponse(data);
					handleUser(jresp);
				}
			}
		} catch (JSONException e) {
			// Handlers that ran before the failing key have already written their data, so a
			// malformed reply can leave part of its ctx applied while the dialog shows the
			// JSONException text.
			App.dialogProvider
					.start(ErrorEvents.Event.BaseTask_HandleResponse_JSONException
							.ordinal(),
							new CallDialogBuilder(context, true)
									.setTitle(DeviceInfo
											.getAppContext()
											.getString(
													ResourceUtils
															.getStringId("agreement_erroe")))
									.setMessageText(e.getMessage()).showOk());
		}
	}

	/**
	 * Failures here are only printed, so a bad "ad" object does not reach the protocol-error
	 * dialog in onSuccess.
	 */
	private void handleAd(JSONObject jad) {
		try {
			String url = jad.getString("url");
			AccountDb.setAdUrl(url);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A non-empty "list" replaces the stored gift tasks, with clientStatus reset to 0. Otherwise
	 * "change" entries update the status of known ids. An unknown id resets the stored version to
	 * "0|0", the value InitTask sends, and stops, leaving the remaining changes unapplied. An
	 * empty list falls through to the change branch.
	 */
	private void handleTask(JSONObject jresp) throws JSONException {
		if (jresp.has("task")) {
			JSONObject task = jresp.getJSONObject("task");
			if (task.has("ver")) {
				AccountDb.setGiftTaskVer(task.getString("ver"));
			}
			JSONArray array = task.has("list") ? task.getJSONArray("list") : null;
			if (array!= null && array.length() > 0) {
				// Stored tasks are cleared only when a non-empty list arrives, so an empty list
				// never wipes them.
				App.db.deleteByWhere(GiftTask.class, "");
				for (int i = 0; i < array.length(); i++) {
					JSONObject jItem = array.getJSONObject(i);
					String id = jItem.getString("id");
					String title = jItem.getString("title");
					String gift = jItem.getString("gift");
					String status = jItem.getString("status");
					GiftTask item = new GiftTask();
					item.setId(id);
					item.setTitle(title);
					item.setGift(gift);
					item.setStatus(status);
					item.setClientStatus(0);
					App.db.save(item);
				}
			}else if(task.has("change")){
				JSONArray changeArray = task.getJSONArray("change");
				for (int i = 0; i < changeArray.length(); i++) {
					JSONObject jItem = changeArray.getJSONObject(i);
					String id = jItem.getString("id");
					String status = jItem.getString("status");
					// A change for an id that is not stored means the local list no longer matches
					// the server.
					GiftTask item = App.db.findById(id, GiftTask.class);
					if(item != null){
						item.setStatus(status);
						App.db.update(item);
					}else{
						AccountDb.setGiftTaskVer("0|0");
						break;
					}
				}
			}
		}
	}

	/**
	 * Usertype is written only once, while the stored user has a non-empty uid and usertype "0". A
	 * stored "0" with ctx "1" becomes "1", and a stored "1" is never changed here.
	 */
	private void handleUser(JSONObject jresp) throws JSONException {
		if (jresp.has("ctx")) {
			JSONObject ctx = jresp.getJSONObject("ctx");
			user = User.getFromDB();
			if (ctx.has("usertype")) {
				if (user != null
						&& !"".equals(user.getUid())
						&& "0".equals(user.getUsertype())) {
					String usertype = ctx.getString("usertype");
					user.setUsertype(usertype);
					App.db.update(user);
				}
			}
		}
	}

	/**
	 * This overwrites msgver in the request's ctx.ver with the stored value for the given phone,
	 * or with "0" when no user has exactly that phone. country is not used.
	 */
	protected void updateMaxMsgId(JSONObject request, String country,
			String phone) throws JSONException {
		// Needs the ctx.ver object that buildParams creates, and a non-null user field for the log
		// line, so call it only after buildParams.
		JSONObject ctx = request.getJSONObject("ctx");
		JSONObject ver = ctx.getJSONObject("ver");
		AppLog.log("changeMaxMsgId phone = " + user.getPhone());
		AppLog.log("entry number = " + phone);
		String maxId = queryMaxMsgId(phone);
		AppLog.log("msgMax id = " + maxId);
		ver.put("msgver", maxId);
	}

	/**
	 * Runs a LIKE query and then requires an exact match on the first row returned. If the number
	 * contains % or _ and a different phone comes back first, for example "138_" matching "1380",
	 * the result falls back to "0".
	 */
	private String queryMaxMsgId(String entry) {
		String maxId = "0";
		// quotes are doubled so the number stays inside the SQL literal
		List<User> users = App.db.findAllByWhere(User.class,
				"phone like '" + String.valueOf(entry).replace("'", "''") + "'");
		if (users != null && users.size() > 0
				&& entry.equals(users.get(0).getPhone())) {
			return users.get(0).getMsgver();
		}
		return maxId;
	}

	/**
	 * Used by login-style subclasses. "sessionid", "exist", "user", "sip" and "push" with all
	 * their fields are required, while "migrate" and "usedid" default to "". Credentials go to
	 * AccountDb first, then the user row is created or refreshed, and CallDispatcher receives the
	 * updated user last.
	 */
	protected void handleLogin(JSONObject jresp) throws JSONException {
		AccountDb.setSession(jresp.getString("sessionid"));
		AccountDb.setIdExit(jresp.getString("exist"));
		JSONObject juser = jresp.getJSONObject("user");
		String uid = juser.getString("uid");
		String pwd = juser.getString("pwd");
		String num = juser.getString("num");
		String vip = juser.getString("vip");
		String unit = juser.getString("unit");
		JSONObject jsip = jresp.getJSONObject("sip");
		String ip = jsip.getString("ip");
		String id = jsip.getString("id");
		String sippwd = jsip.getString("pwd");
		JSONObject jpush = jresp.getJSONObject("push");
		String puship = jpush.getString("ip");
		String pushid = jpush.getString("id");
		String pushpwd = jpush.getString("pwd");
		String pushtoken = jpush.getString("token");
		String pushtopic = jpush.getString("topic");
		String migrate = "";
		if (jresp.has("migrate"))
			migrate = jresp.getString("migrate");
		String usedid = "";
		if (jresp.has("usedid"))
			usedid = jresp.getString("usedid");

		AccountDb.setUid(uid);

		AccountDb.setLoingNum(num);
		AccountDb.setPwd(pwd);

		// A new user row is saved with just its uid so that the single update below can write
		// every field whether the row was found or created.
		user = App.db.findById(uid,User.class);
		if (user == null) {
			user = new User();
			user.setUid(uid);
			App.db.save(user);
		}
		user.setPwd(pwd);
		user.setPhone(num);
		user.setVip(vip);
		user.setUnit(unit);
		user.setSipid(id);
		user.setSipip(ip);
		user.setSippwd(sippwd);
		user.setPuship(puship);
		user.setPushid(pushid);
		user.setPushpwd(pushpwd);
		user.setPushtoken(pushtoken);
		user.setPushtopic(pushtopic);
		AccountDb.setMigrate(migrate);
		user.setUsedid(usedid);
		App.db.update(user);

		// The control block is optional, but when present both "stream" and "answer" are required
		// by handleControl.
		if (jresp.has("ctrl")) {
			handleControl(jresp);
		}

		CallDispatcher.updateAccount(user);
	}

	/**
	 * The audio stream is applied only when it is non-empty and differs from the stored value. It
	 * is parsed as an integer, passed to AudioConfig, and then stored, so repeating the same value
	 * does nothing. The answer setting is stored only when non-empty.
	 */
	private void handleControl(JSONObject jresp) throws JSONException {
		JSONObject ctrl = jresp.getJSONObject("ctrl");
		String stream = ctrl.getString("stream");
		if (StringUtils.isNotEmpty(stream)
				&& !StringUtils.isEqual(AccountDb.getStream(), stream)) {
			int audioType = Integer.parseInt(stream);
			AudioConfig.getInstance(DeviceInfo.getAppContext())
					.setStream(audioType);
			AccountDb.setStream(stream);
		}

		String answer = ctrl.getString("answer");
		if (StringUtils.isNotEmpty(answer)) {
			AccountDb.setAnswer(answer);
		}

	}

	/**
	 * Reached only from error replies. An empty URL leaves any earlier appUrl in place.
	 */
	private void handleAppUrl(JSONObject japp) throws JSONException {
		String url = japp.getString("url");
		if (StringUtils.isNotEmpty(url)) {
			appUrl = url;
			AppLog.log("parseAppInfo url = " + url);
		}
	}

	/**
	 * 解析App版本信息接口
	 */
	private void handleAppVersion(JSONObject japp) throws JSONException {
		String ver = japp.getString("ver");
		AccountDb.setOnlineAppVer(ver);
		String hint = japp.getString("hint");
		if (StringUtils.isNotEmpty(hint)) {
			AccountDb.setAppHint(hint);
			AppLog.log("parseAppInfo hint = " + hint);
		}
		String url = japp.getString("url");
		if (StringUtils.isNotEmpty(url)) {
			AccountDb.setAppUrl(url);
			AppLog.log("parseAppInfo url = " + url);
			AccountDb.setAppVerTime(0);
			AccountDb.setHasUpdate(true);
		}
	}

	/**
	 * "ver" and "content" are both required. The stored msgver is updated even when content is
	 * empty, and buildParams sends it on the next request.
	 */
	private void handleMsg(JSONObject msg) throws JSONException {
		// 短信列表
		String ver = msg.getString("ver");
		JSONArray content = msg.getJSONArray("content");
		if (content != null && content.length() > 0) {
			// ids of this user's stored messages, skipped as PushBroadcastListener does
			Set<String> stored = new HashSet<String>();
			for (Msg m : App.db.findAll(Msg.class)) {
				if (AccountDb.getUid().equals(m.getUid())) {
					stored.add(m.getMsgid());
				}
			}
			for (int i = 0; i < content.length(); i++) {
				JSONObject item = (JSONObject) content.get(i);
				String id = item.getString("i");
				String title = item.getString("t");
				String head = item.getString("h");
				String body = item.getString("b");
				String time = item.getString("w");
				String extra = item.getString("e");
				String read = item.getString("r");
				String from = "";
				String to = "";
				if (item.has("from")) {
					from = item.getString("from");
				}
				if (item.has("to")) {
					to = item.getString("to");
				}
				// Messages whose sender equals the current user's uid are stored as already read.
				if (from == null || from.equals(user.getUid())) {
					read = "1";
				}
				Msg mMsg = new Msg(id, head, body, title, time,
						extra, read, from, to);
				mMsg.setUid(AccountDb.getUid());
				// Items where isMessage() is true or the body is blank are skipped. Because
				// stored.add returns false for a known id, duplicates within one batch are also
				// dropped: ids "5","5" save only the first.
				if (mMsg.isMessage() || body == null
						|| body.trim().length() <= 0 || !stored.add(id))
					continue;
				App.db.save(mMsg);
			}
			// The new-message notice fires whenever content is non-empty, even if every item was
			// skipped.
			App.AppUtils.notifyNewMessage("", false);
		}
		user.setMsgver(ver); // 保存Ver到数据库
		App.db.update(user);
	}

	/**
	 * 解析活动信息接口
	 */
	private void handleActivity(JSONObject act) throws JSONException {
		String recommendSms = "";
		String prefUrl = "";
		String prefVer = "";
		String recommendUrl = "";
		String verParam = "";
		String recommendTitle = "";
		AppLog.log("parseActivityInfo () response = " + act.toString());
		if (act.has("prefver")) {
			JSONObject pref = act.getJSONObject("prefver");
			if (pref != null) {
				prefUrl = pref.getString("url");
				prefVer = pref.getString("ver");
				AppLog.log("parseActivityInfo url = " + prefUrl);
				if (prefUrl.contains("http"))
					AccountDb.setPrefUrl(prefUrl);
				if (StringUtils.isNotEmpty(prefVer))
					AccountDb.setPreVer(prefVer);
			}
		}

		if (act.has("recommend")) {
			JSONObject recommend = act.getJSONObject("recommend");
			if (recommend != null) {
				if (recommend != null) {
					recommendTitle = recommend.getString("title");
					recommendUrl = recommend.getString("url");
					recommendSms = recommend.getString("sms");
					verParam = recommend.getString("ver");
					AccountDb.setNewRecommend(true);
				}
				AppLog.log("parseActivityInfo () recommend url = " + recommendUrl);
				if (StringUtils.isNotEmpty(verParam)) {
					AccountDb.setRecommendVer(verParam);
					AccountDb.setRecommendTitle(recommendTitle);
					AccountDb.setRecommendUrl(recommendUrl);
					AccountDb.setRecommendSms(recommendSms);
				}
			}
		} else {
			AppLog.log("parseActivityInfo () recommend value = null null ");
		}
		App.db.update(user);
	}

	/**
	 * 保存支付优惠列表
	 */
	private void handlePayList(JSONObject jresp) throws JSONException {
		if(jresp.has("paylist")){
			JSONObject jpaylist = jresp.getJSONObject("paylist");
			String ver = jpaylist.getString("ver");
			if(StringUtils.isNotEmpty(ver)){
				AccountDb.setPayPrefVer(ver);
			}
			if(jpaylist.has("0")){
				App.db.deleteByWhere(PayItem.class, "");
				handlePayGroup("0", jpaylist.getJSONObject("0"));
				if(jpaylist.has("1")){
					handlePayGroup("1", jpaylist.getJSONObject("1"));
				}
				AppLog.log(jpaylist.toString(1));
				List<PayItem> all = App.db.findAll(PayItem.class);
				for (PayItem item : all) {
					AppLog.log(item);
				}
			}
		}
	}

	/**
	 * 保存支付优惠数据组
	 */
	private void handlePayGroup(String usertype, JSONObject json) throws JSONException {
		String url = json.getString("url");
		String msg = json.getString("msg");
		App.AppUtils.cacheUrl(url);
		if("0".equals(usertype)){
			AccountDb.setNewUserPayImageUrl(url);
			AccountDb.setNewUserPayMsg(msg);
		}else if("1".equals(usertype)){
			AccountDb.setOldUserPayImageUrl(url);
			AccountDb.setOldUserPayMsg(msg);
		}
		
		JSONArray hot = json.getJSONArray("hot");
		for(int i = 0; i < hot.length(); i++){
			PayItem item = new PayItem();
			JSONObject ji = hot.getJSONObject(i);
			String type = ji.getString("type");
			String title = ji.getString("title");
			String money = ji.getString("money");
			String itemId = ji.optString("id");
			item.setJumpType(type);
			item.setTitle(title);
			item.setMoney(Double.parseDouble(money));
			item.setUsertype(usertype);
			item.setHot(true);
			item.setItemId(itemId);
			item.setType("hot");
			App.db.save(item);
		}
		
		JSONArray normal = json.getJSONArray("normal");
		for (int i = 0; i < normal.length(); i++) {
			PayItem item = new PayItem();
			JSONObject ji = normal.getJSONObject(i);
			String type = ji.getString("type");
			String title = ji.getString("title");
			String money = ji.getString("money");
			String itemId = ji.optString("id");
			item.setJumpType(type);
			item.setTitle(title);
			item.setMoney(Double.parseDouble(money));
			item.setUsertype(usertype);
			item.setHot(false);
			item.setItemId(itemId);
			item.setType("normal");
			App.db.save(item);
		}
		
		JSONArray limit = json.getJSONArray("limit");
		for (int i = 0; i < limit.length(); i++) {
			PayItem item = new PayItem();
			JSONObject ji = limit.getJSONObject(i);
			String type = ji.getString("type");
			String title = ji.getString("title");
			String money = ji.getString("money");
			String itemId = ji.optString("id");
			String lifetime = ji.optString("lifetime");
			item.setJumpType(type);
			item.setTitle(title);
			item.setMoney(Double.parseDouble(money));
			item.setUsertype(usertype);
			item.setHot(false);
			item.setItemId(itemId);
			item.setLifetime(lifetime);
			item.setType("limit");
			App.db.save(item);
		}
	}

	/**
	 * 保存SmsPay更新数据
	 */
	private void handleSmsPay(JSONObject sprep) throws JSONException {
		AppLog.log("paserSmsPayData () response = " + sprep.toString());
		String ver = sprep.getString("ver");

		if(StringUtils.isNotEqual(ver, AccountDb.getSmsPayVer())){
			List<SmsPayData> data = App.db.findAll(SmsPayData.class);
			if(data != null){
				for (SmsPayData smsPayData : data) {
					App.db.delete(smsPayData);
				}
			}
			List<SmsPayNum> nums = App.db.findAll(SmsPayNum.class);
			if(nums != null){
				for (SmsPayNum smsPayNum : nums) {
					App.db.delete(smsPayNum);
				}
			}
			AccountDb.setSmsPayVer(ver);
			AccountDb.setSmsPayLoaded(false);
		}

		String safe = sprep.getString("safe");
		AccountDb.setSmsPaySafe(safe);
		JSONArray jcheck = sprep.getJSONArray("check");
		String[] check = new String[jcheck.length()];
		String checkList = "";
		// Array items are joined with a trailing separator, so ["a","b"] is stored as "a;b;" and
		// an empty array as "".
		for(int i = 0; i < jcheck.length(); i++){
			check[i] = jcheck.getString(i);
			checkList += check[i] + ";";
		}
		AccountDb.setSmsPaySafeCheck(checkList);
		String order = sprep.getString("order");
		AccountDb.setSmsPayOrder(order);
		JSONArray jmt_num = sprep.getJSONArray("mt_num");
		JSONArray jmt_msg = sprep.getJSONArray("mt_msg");
		String[] mt_num = new String[jmt_num.length()];
		String mt_num_list = "";
		for(int i = 0; i < jmt_num.length(); i++){
			mt_num[i] = jmt_num.getString(i);
			mt_num_list += mt_num[i] + ";";
		}
		AccountDb.setSmsPayMtNum(mt_num_list);
		String[] mt_msg = new String[jmt_msg.length()];
		String mt_msg_list = "";
		for(int i = 0; i < jmt_msg.length(); i++){
			mt_msg[i] = jmt_msg.getString(i);
			mt_msg_list += mt_msg[i] + ";";
		}
		AccountDb.setSmsPayMtMsg(mt_msg_list);
		JSONObject jreg = sprep.getJSONObject("reg");
		String reg_action = jreg.getString("action");
		String reg_condition = jreg.getString("condition");
		String reg_title = jreg.getString("title");
		String reg_body = jreg.getString("body");
		JSONArray reg_sms = jreg.getJSONArray("sms");
		saveSmsPayData("reg" ,reg_action ,reg_condition ,reg_title ,reg_body);
		saveSmsPayNums("reg", reg_sms);
		JSONObject jfirstcall = sprep.getJSONObject("firstcall");
		String firstcall_action = jfirstcall.getString("action");
		String firstcall_condition = jfirstcall.getString("condition");
		String firstcall_title = jfirstcall.getString("title");
		String firstcall_body = jfirstcall.getString("body");
		JSONArray firstcall_sms = jfirstcall.getJSONArray("sms");
		saveSmsPayData("firstcall" ,firstcall_action ,firstcall_condition ,firstcall_title ,firstcall_body);
		saveSmsPayNums("firstcall", firstcall_sms);
		JSONObject jbalance = sprep.getJSONObject("balance");
		String balance_action = jbalance.getString("action");
		String balance_condition = jbalance.getString("condition");
		String balance_title = jbalance.getString("title");
		String balance_body = jbalance.getString("body");
		JSONArray balance_sms = jbalance.getJSONArray("sms");
		saveSmsPayData("balance" ,balance_action ,balance_condition ,balance_title ,balance_body);
		saveSmsPayNums("balance", balance_sms);
	}

	private void saveSmsPayData(String type,String action,String condition,String title,String body){
		SmsPayData smspaydata = new SmsPayData(type,action,condition,title,body);
		App.db.save(smspaydata);
	}
	
	/**
	 * Each entry's position is stored as its sequence string, so the first number of "reg" is
	 * saved as ("reg", "0", num, msg).
	 */
	private void saveSmsPayNums(String type,JSONArray array) throws JSONException {
		if (array != null && array.length() > 0) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = (JSONObject) array.get(i);
				String num = obj.getString("num");
				String msg = obj.getString("msg");
				SmsPayNum smspaynum = new SmsPayNum(type,"" + i,num,msg);
				App.db.save(smspaynum);
			}
		}
	}

	/**
	 * 处理平台错误代码
	 * 
	 * Returns true when the error was handled here, false when the caller
	 * should report it.
	 */
	private boolean handleCommonError(String code, String reason) {
		// Returns true when the code is handled here, even if showErrorToast suppressed the
		// dialog. Returns false for unknown codes, for "-100" without a usable appUrl, and for
		// 301/302 from init, registration and login tasks.
		String clazzname;
		if ("-100".equals(code)) {
			String url = appUrl;
			// A URL shorter than 9 characters is treated as unusable, so the error is reported
			// through reportError instead.
			if (StringUtils.isEmpty(url)
					|| url.length() < 9) {
				return false;
			}

			App.dialogProvider
					.start(ErrorEvents.Event.BaseTask_HandleCommonError_Loss100
							.ordinal(),
							new CallDialogBuilder(context, true)
									.setTitle(
											ErrorMessages
													.getMessage(code))
									.setMessageText(reason)
									.setCancelable(false)
									.showWithListener(new OpenUrlListener(this, url)));
		} else if ("100".equals(code) || "102".equals(code)) {
			if (showErrorToast) {
				App.dialogProvider
						.start(ErrorEvents.Event.BaseTask_HandleCommonError_100_101_102
								.ordinal(),
								new CallDialogBuilder(context, true)
										.setTitle(
												ErrorMessages
														.getMessage(code))
										.setMessageText(reason).showOk());
			}
		} else if ("101".equals(code)) {
			if (showErrorToast) {
				App.dialogProvider
						.start(ErrorEvents.Event.BaseTask_HandleCommonError_100_101_102
								.ordinal(),
								new CallDialogBuilder(context, true)
										.setTitle(
												DeviceInfo
														.getAppContext()
														.getString(
																ResourceUtils
																		.getStringId("basetask_network")))
										.setMessageText(DeviceInfo
												.getAppContext()
												.getString(
														ResourceUtils
																.getStringId("basetask_network_s")))
										.showOk());
			}
		} else if ("103".equals(code) || "104".equals(code)) {
			if (showErrorToast) {
				App.dialogProvider
						.start(ErrorEvents.Event.BaseTask_HandleCommonError_103_104
								.ordinal(),
								new CallDialogBuilder(context, true)
										.setTitle(
												ErrorMessages
														.getMessage(code))
										.setMessageText(reason)
										.showWithPositive(new ReconnectListener(this)));
			}
		} else if ("301".equals(code)) {
			// Uses exact class names, so subclasses of the listed tasks are not excluded.
			clazzname = this.getClass().getName();
			if (clazzname.equals(InitTask.class.getName())
					|| clazzname.equals(RegAutoTask.class.getName())
					|| clazzname.equals(RegManuTask.class.getName())
					|| clazzname.equals(RegOptionTask.class.getName())
					|| clazzname.equals(RegSmsTask.class.getName())
					|| clazzname.equals(RegVerifyTask.class.getName())
					|| clazzname.equals(RegWapTask.class.getName())
					|| clazzname.equals(LoginTask.class.getName())) {
				return false;
			}

			if (showErrorToast) {
				App.dialogProvider
						.start(ErrorEvents.Event.BaseTask_HandleCommonError_301
								.ordinal(),
								new CallDialogBuilder(context, true)
										.setTitle(
												ErrorMessages
														.getMessage(code))
										.setMessageText(reason)
										.showWithPositive(new Redirect301Listener(this)));
			}
		} else if ("302".equals(code)) {
			// ModifyPwdTask is excluded only for 302, unlike the 301 list.
			clazzname = this.getClass().getName();
			if (clazzname.equals(InitTask.class.getName())
					|| clazzname.equals(RegAutoTask.class.getName())
					|| clazzname.equals(RegManuTask.class.getName())
					|| clazzname.equals(RegOptionTask.class.getName())
					|| clazzname.equals(RegSmsTask.class.getName())
					|| clazzname.equals(RegVerifyTask.class.getName())
					|| clazzname.equals(RegWapTask.class.getName())
					|| clazzname.equals(ModifyPwdTask.class.getName())
					|| clazzname.equals(LoginTask.class.getName())) {
				return false;
			}

			// Subclasses can override this so that a 302 they expect is reported through
			// reportError instead of showing the redirect dialog.
			if (isRedirectError(code)) {
				return false;
			}
			if (showErrorToast) {
				App.dialogProvider
						.start(ErrorEvents.Event.BaseTask_HandleCommonError_302
								.ordinal(),
								new CallDialogBuilder(context, true)
										.setTitle(
												ErrorMessages
														.getMessage(code))
										.setMessageText(reason)
										.showWithPositive(new Redirect302Listener(this)));
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * The default returns false, so every 302 from a task not in the exclusion list gets the
	 * redirect dialog.
	 */
	protected boolean isRedirectError(String code) {
		return false;
	}

	/**
	 * Shows the no-network dialog whose positive button, labelled with the go-to-settings text,
	 * runs NoNetworkListener.
	 */
	@Override
	public void onNoNetwork() {
		App.dialogProvider
				.start(ErrorEvents.Event.BaseTask_DialogNoNetworkException.ordinal(),
						new CallDialogBuilder(context, true)
								.setTitle(DeviceInfo.getAppContext().getString(
												ResourceUtils
														.getStringId("basetask_no_network")))
								.setMessageText(DeviceInfo
										.getAppContext()
										.getString(
												ResourceUtils
														.getStringId("basetask_censor_network")))
								.setPositiveText(DeviceInfo
										.getAppContext()
										.getString(
												ResourceUtils
														.getStringId("callbase_go_setting")))
								.showWithPositive(new NoNetworkListener(this)));
	}

	/**
	 * The HTTP code is appended directly to the resource message text.
	 */
	@Override
	public void onErrorMessage(String code) {
		App.dialogProvider
				.start(ErrorEvents.Event.BaseTask_DialogHttpException.ordinal(),
						new CallDialogBuilder(context, true)
								.setTitle(DeviceInfo.getAppContext()
										.getString(
												ResourceUtils
														.getStringId("basetask_server_error")))
								.setMessageText(DeviceInfo
										.getAppContext()
										.getString(
												ResourceUtils
														.getStringId("basetask_code_error"))
										+ code).showOk());
	}

	/**
	 * The dialog is skipped when none of this app's activities is in the foreground.
	 */
	@Override
	public void onNetworkError() {
		String topActivity = getForegroundActivity();
		if (topActivity != null) {
			App.dialogProvider
					.start(ErrorEvents.Event.BaseTask_DialogNetException.ordinal(),
							new CallDialogBuilder(context, true)
									.setTitle(DeviceInfo
											.getAppContext()
											.getString(
													ResourceUtils
															.getStringId("basetask_no_server")))
									.setMessageText(DeviceInfo
											.getAppContext()
											.getString(
													ResourceUtils
															.getStringId("basetask_reason")))
									.showOk());
		}
	}

	/**
	 * Uses the same foreground check and the same event id as onNetworkError, but offers
	 * LimitListener through a positive button.
	 */
	@Override
	public void onDataFormatError() {
		String topActivity = getForegroundActivity();
		if (topActivity != null) {
			App.dialogProvider
					.start(ErrorEvents.Event.BaseTask_DialogNetException.ordinal(),
							new CallDialogBuilder(context, true)
									.setTitle(DeviceInfo
											.getAppContext()
											.getString(
													ResourceUtils
															.getStringId("basetask_limit")))
									.setMessageText(DeviceInfo
											.getAppContext()
											.getString(
													ResourceUtils
															.getStringId("basetask_limit_reason")))
									.showWithPositive(new LimitListener(this)));
		}
	}

	/**
	 * Asks only for the single most recent task. It returns that task's top activity class name
	 * when the task's base activity belongs to this package, and null otherwise or when the list
	 * is null or empty.
	 */
	private String getForegroundActivity() {
		// 判断当前activity是否还在，防止弹出的框暴错
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// 获得正在运行的activity
		List<ActivityManager.RunningTaskInfo> runningTasks = activityManager
				.getRunningTasks(1);
		if (runningTasks == null || runningTasks.isEmpty()) {
			return null;
		}
		ActivityManager.RunningTaskInfo runningTask = runningTasks.get(0);
		if (runningTask.baseActivity.getPackageName().equals(
				context.getPackageName())) {
			return runningTask.topActivity.getClassName();
		}
		return null;
	}

}
