/*
 * Receives this app's NOTIFY broadcasts, which carry a JSON push payload in the JSONObjectString
 * extra. It drops repeats by their stamp and routes each payload by its t field to one handler
 * method. The handlers turn the payload into notifications, message rows, a download, a log upload
 * or call-control steps through CallDispatcher and the call service. Handlers read fields with
 * getString or getJSONArray, so a missing key throws, and onReceive's catch blocks only log it.
 * The stamp set is static, so every receiver instance in the process shares it.
 */
package net.ot24.et.logic.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.ot24.et.utils.Base64Codec;
import net.ot24.common.EnvChecker;
import net.ot24.et.App;
import net.ot24.et.log.AppLogger;
import net.ot24.et.log.AppLogger.LogChannel;
import net.ot24.et.logic.call.control.CallDispatcher;
import net.ot24.et.logic.call.control.CallDispatcher.CallDispatcherEvent;
import net.ot24.et.logic.core.WelcomeDownloader;
import net.ot24.et.logic.db.AccountDb;
import net.ot24.et.logic.entity.Msg;
import net.ot24.et.logic.entity.User;
import net.ot24.et.ui.notification.CallNotifier;
import net.ot24.et.utils.AppLog;
import net.ot24.et.utils.DeviceInfo;
import net.ot24.et.utils.StringUtils;
import net.ot24.voip.OnlineService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushBroadcastListener extends BroadcastReceiver {

	// 近几条消息的标记
	static Set<String> recentStamps = new HashSet<String>();

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Only the action built from this app's package name plus .NOTIFY is handled. Any other
		// action, or an empty extra, is ignored silently.
		if ((context.getPackageName() + ".NOTIFY").equals(action)) {
			String jsonStr = intent.getStringExtra("JSONObjectString");
			if (StringUtils.isNotEmpty(jsonStr)) {
				try {
					// The payload is logged only after it parses, so text that fails to parse
					// reaches the logs only through the JSONException branch.
					JSONObject json = new JSONObject(jsonStr);
					AppLog.log(jsonStr);
					AppLogger.log(LogChannel.BSK, jsonStr);

					// 防串包 判断当前包是否最近已收到，如果是重复的则终止
					if (json.has("stamp")) {
						String stamp = json.getString("stamp");
						if (recentStamps.contains(stamp)) {
							AppLogger.log(LogChannel.BSK, "PUSH重复");
							return;
						} else {
							// Example: with 101 stamps stored, the next new stamp clears the set,
							// which then holds 1. A repeat of any stamp from before the clear
							// passes again.
							if (recentStamps.size() > 100) {
								recentStamps.clear();
							}
							recentStamps.add(stamp);
						}
					}

					// Type names compare case-insensitively. An unknown t, or no t at all, falls
					// through and does nothing. The returns in the later branches end the method
					// just as falling through would.
					if (json.has("t")) {
						String t = json.getString("t");
						if ("call".equalsIgnoreCase(t)) {
							// 被叫信号
							handleCall(context, json);
						} else if ("answer".equalsIgnoreCase(t)) {
							// 呼出接听信号
							handleAnswer(context, json);
						} else if ("prefer".equalsIgnoreCase(t)) {
							// 优惠号码
							handlePrefer(context, json);

						} else if ("upgrade".equalsIgnoreCase(t)) {
							// 升级消息
							handleUpgrade(context, json);
						} else if ("notify".equalsIgnoreCase(t)) {
							// 通知栏
							handleNotify(context, json);
						} else if ("welcome".equalsIgnoreCase(t)) {
							// 欢迎广告页
							handleWelcome(context, json);
							return;
						} else if ("smspay".equalsIgnoreCase(t)) {
							// SMS支付
							handleSmsPay(context, json);
							return;
						} else if ("msg".equalsIgnoreCase(t)) {
							// 消息信号
							handleMsg(context, json);
							return;
						} else if ("system.brower".equalsIgnoreCase(t)) {
							// 系统浏览器
							handleSystemBrowser(context, json);
							return;
						} else if ("activity.prefer".equalsIgnoreCase(t)) {
							// 优惠活动
							handleActivityPrefer(context, json);
							return;
						} else if ("activity.pay".equalsIgnoreCase(t)) {
							// 活动支付
							handleActivityPay(context, json);
							return;
						} else if ("activity.persional".equalsIgnoreCase(t)) {
							// 个人活动
							handleActivityPersional(context, json);
							return;
						} else if ("filelog.upload".equalsIgnoreCase(t)) {
							// 上传日志
							handleFilelogUpload(context, json);
							return;
						}
					}

				} catch (JSONException e) {
					// Malformed JSON or a missing required key lands here. Nothing is retried or
					// rethrown.
					AppLogger.log(LogChannel.Push,
							"协议异常JSONException\n" + jsonStr);
					AppLog.log(context, "PUSH协议异常" + e.getMessage());
					return;
				} catch (Exception e) {
					e.printStackTrace();
					// Also catches runtime failures from handlers, such as a NumberFormatException
					// from the day field or a ClassCastException when an element of the msg array
					// is not an object.
					AppLogger.log(LogChannel.Push, "PUSH异常" + e.getMessage());
					AppLog.log(context, "PUSH异常" + e.getMessage());
					return;
				}
			}
		}
	}

	/**
	 * Asks the error reporter to upload logs. day must be a decimal integer string. net equal to
	 * wifi, in any letter case, passes true as the last argument; any other value passes false.
	 */
	private void handleFilelogUpload(Context context, JSONObject json)
			throws JSONException {
		String day = json.getString("day");
		String net = json.getString("net");
		App.errorReporter.uploadLogs(context, null, false, Integer.parseInt(day),
				"wifi".equalsIgnoreCase(net));
	}

	/**
	 * Reads the title from the key titile, unlike the sibling handlers, and an empty body
	 * suppresses the notification. The what extra lets the main activity tell which push opened
	 * it.
	 */
	private void handleActivityPersional(Context context, JSONObject json)
			throws JSONException {
		String title = json.getString("titile");
		String body = json.getString("body");
		if (StringUtils.isEmpty(body)) {
			return;
		}
		Intent intent = new Intent(DeviceInfo.getAppContext(), App.AppUtils
				.getMainActivityClass());
		intent.putExtra("what", "activity.persional");
		CallNotifier.getInstance(DeviceInfo.getAppContext()).showNotification(
				title, body, false, intent, true, true, true);
	}

	/**
	 * Same flow as the activity.persional handler, but it reads the title key and sets what to
	 * activity.pay.
	 */
	private void handleActivityPay(Context context, JSONObject json)
			throws JSONException {
		String title = json.getString("title");
		String body = json.getString("body");
		if (StringUtils.isEmpty(body)) {
			return;
		}
		Intent intent = new Intent(DeviceInfo.getAppContext(), App.AppUtils
				.getMainActivityClass());
		intent.putExtra("what", "activity.pay");
		CallNotifier.getInstance(DeviceInfo.getAppContext()).showNotification(
				title, body, false, intent, true, true, true);
	}

	private void handleActivityPrefer(Context context, JSONObject json)
			throws JSONException {
		String title = json.getString("title");
		String body = json.getString("body");
		if (StringUtils.isEmpty(body)) {
			return;
		}
		Intent intent = new Intent(DeviceInfo.getAppContext(), App.AppUtils
				.getMainActivityClass());
		intent.putExtra("what", "activity.prefer");
		CallNotifier.getInstance(DeviceInfo.getAppContext()).showNotification(
				title, body, false, intent, true, true, true);
	}

	/**
	 * Passes url and title to the main activity as the weburl and title extras. url must be
	 * present even when the empty-body check then stops the notification.
	 */
	private void handleSystemBrowser(Context context, JSONObject json)
			throws JSONException {
		String title = json.getString("title");
		String body = json.getString("body");
		String url = json.getString("url");
		if (StringUtils.isEmpty(body)) {
			// 内容为空停止通知
			return;
		}
		Intent intent = new Intent(DeviceInfo.getAppContext(), App.AppUtils
				.getMainActivityClass());
		intent.putExtra("what", "system.brower");
		intent.putExtra("weburl", url);
		intent.putExtra("title", title);
		CallNotifier.getInstance(DeviceInfo.getAppContext()).showNotification(
				title, body, false, intent, true, true, true);
	}

	/**
	 * Stores each new message of the msg array for the current account and raises a new-message
	 * notice for each one stored. It then records the last element's i value as the user's msgver.
	 * A message counts as new only when no row with the same uid and msgid exists and its b text
	 * is non-empty.
	 */
	private void handleMsg(Context context, JSONObject json)
			throws JSONException {
		// 获得本地用户
		User me = User.getFromDB();
		// 获得最新消息
		JSONArray array = json.getJSONArray("msg");
		JSONObject jmsg = null;
		String head = "0";
		String msg = "";
		String msgver = "";
		String title = "1";
		String time = "1";
		if (array != null && array.length() > 0) {
			for (int i = 0; i < array.length(); i++) {
				jmsg = (JSONObject) array.get(i);
				msgver = jmsg.getString("i");
				title = jmsg.getString("t");
				head = jmsg.getString("h");
				msg = jmsg.getString("b");
				time = jmsg.getString("w");
				String extra = jmsg.getString("e");
				String readed = jmsg.getString("r");
				String from = "";
				if (jmsg.has("from")) {
					from = jmsg.getString("from");
				}
				String to = "";
				if (jmsg.has("to")) {
					to = jmsg.getString("to");
				}
				// Messages sent by the local user are stored as read, whatever their r value.
				if (from == null || from.equals(me.getUid())) {
					readed = "1";// 自己发的消息 在这里当做已读处理
				}
				List<Msg> ls = App.db.findAllByWhere(Msg.class,
						"uid like '" + AccountDb.getUid() + "'" + "and msgid like '" + msgver.replace("'", "''") + "'");
				if (ls != null && ls.size() == 0 && msg != null
						&& msg.length() > 0) {
					Msg item = new Msg(msgver, head, msg, title, time, extra, readed,
							from, to);
					item.setUid(AccountDb.getUid());
					App.db.save(item);
					App.AppUtils.notifyNewMessage(msg, true);
				}

			}
			// Uses the values left from the final loop pass, so msgver advances even when that
			// last message was already stored. If the last b is blank, the version is not updated,
			// although earlier entries were saved.
			if (msgver.length() > 0 && msg != null && msg.trim().length() > 0) {
				me.setMsgver(msgver);
				App.db.update(me);
				// 更新ver
			}
		}
	}

	private void handleSmsPay(Context context, JSONObject json)
			throws JSONException {
		String action = json.getString("action");
		if (StringUtils.isEqual("1", action)) {
		}
		String order = json.getString("order");
		String safe = json.getString("safe");
		JSONArray check = json.getJSONArray("check");
		String[] checkArray = new String[check.length()];
		for (int i = 0; i < checkArray.length; i++) {
			checkArray[i] = check.getString(i);
		}
		String title = json.getString("title");
		String body = json.getString("body");
		JSONArray mt_num = json.getJSONArray("mt_num");
		JSONArray mt_msg = json.getJSONArray("mt_msg");
		JSONArray sms = json.getJSONArray("sms");
		for (int i = 0; i < sms.length(); i++) {
			JSONObject j = sms.getJSONObject(i);
			String num = j.getString("num");
			String smsMsg = j.getString("msg");
		}
	}

	private void handleWelcome(Context context, JSONObject json)
			throws JSONException {
		// The url is handed to a WelcomeDownloader started with execute, and this method returns
		// without waiting for it.
		String url = json.getString("url");
		// 在线下载
		new WelcomeDownloader(context, url).execute(new Void[0]);
	}

	private void handleNotify(Context context, JSONObject json)
			throws JSONException {
		String title = json.getString("title");
		String body = json.getString("body");
		log("\n通知栏：\ntitle:" + title + "\nbody:" + body);

		Intent intent = new Intent(context, App.AppUtils.getMainActivityClass());
		intent.putExtra("from", "push_notify");
		// With an icon field, a notification appears only if the text decodes under the custom
		// Base64 alphabet and BitmapFactory can build a bitmap from the bytes. Otherwise nothing
		// is shown at all. The raw bytes, not the bitmap, are passed to showImageNotification.
		if (json.has("icon")) {
			String iconText = json.getString("icon");
			Base64Codec androidBase64 = new Base64Codec(
					"56jKLMNOPDEFstABCu01789!.dVWXYZhivwefgQRSTUabcxyzGHIJklmnopqr234");
			byte[] bytes = androidBase64.decode(iconText.getBytes());
			if (bytes != null && bytes.length > 0) {
				Bitmap bmp = BitmapFactory
						.decodeByteArray(bytes, 0, bytes.length);
				if (bmp != null) {
					log("\n有icon");
					CallNotifier.getInstance(context).showImageNotification(
							bytes, title, body, "secondMsg", intent);// 通知框
				}
			}
		} else {
			// 通知框
			CallNotifier.getInstance(context).showNotification(title, body,
					false, intent, true, true, true);
		}
	}

	/**
	 * The notification shows the version v as its body. Tapping it views url through ACTION_VIEW
	 * rather than opening the app.
	 */
	private void handleUpgrade(Context context, JSONObject json)
			throws JSONException {
		String title = json.getString("title");
		String url = json.getString("url");
		String v = json.getString("v");

		log("\n通知栏：\ntitle:" + title + "\nurl:" + url + "\nv:" + v);
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		CallNotifier.getInstance(context).showNotification(title, v, false,
				intent, true, true, true);
	}

	/**
	 * The title doubles as the notification body, and the main activity receives what set to
	 * contact.
	 */
	private void handlePrefer(Context context, JSONObject json)
			throws JSONException {
		String title = json.getString("title");
		log("\n通知栏：" + title);
		Intent prefer = new Intent(context, App.AppUtils.getMainActivityClass());
		prefer.putExtra("what", "contact");
		CallNotifier.getInstance(context).showNotification(title, title, false,
				prefer, true, true, true);

	}

	/**
	 * Forwards the peer-answered signal to the dispatcher without reading anything from the
	 * payload.
	 */
	private void handleAnswer(Context context, JSONObject json) {
		log("\n被叫已接听push");

		CallDispatcher.dispatchEvent(CallDispatcherEvent.receiveSipCalledAnswered);
	}

	/**
	 * When the account's call tactics are available and AccountDb.isCallAsBeCall is true, it
	 * starts the call service as callee, with an empty phones extra and the tactics ordinal. It
	 * then starts OnlineService only if EnvChecker reports the environment supported and not
	 * limited. Otherwise only the in-call engine's SIP registration is dropped.
	 */
	private void handleCall(Context context, JSONObject json) {

		if (AccountDb.getCallTactics().isAvailable() && AccountDb.isCallAsBeCall()) {
			log("\n策略:使用sip（" + AccountDb.getCallTactics().name() + ")");
			Intent service = new Intent(context,
					App.AppUtils.getCallServiceClass());
			service.putExtra("from", "becall");
			service.putExtra("isCaller", false);
			service.putExtra("phones", "");
			service.putExtra("callTactics", AccountDb.getCallTactics().ordinal());
			context.startService(service);

			// 环境判断，启动OnlineService
			if (EnvChecker.isSupported(context)
					&& !EnvChecker.isLimited(context)) {
				log("\n当前环境支持:OnlineService");
				context.startService(new Intent(context, OnlineService.class));
			} else {
				log("\n当前环境不支持:OnlineService");
			}

		} else {
			log("\n策略:不使用sip。EtVoip.sipOut();");
			CallDispatcher.unregisterSip();
		}
	}

	/**
	 * Handler logging goes to the Push channel, while onReceive also writes raw payloads to the
	 * BSK channel.
	 */
	private void log(String msg) {
		AppLogger.log(LogChannel.Push, msg);
	}
}
