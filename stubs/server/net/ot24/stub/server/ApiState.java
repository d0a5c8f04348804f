/*
 * Stand-in for the app's API server: the in-memory state and the answer to each API path
 * (users, device guids, sessions, SMS codes, passwords, balances, prepaid cards, messages, the pay
 * list, payment orders and calls). What a real server would text to a phone is printed instead.
 * Orders stay pending: no stand-in takes a payment.
 */
package net.ot24.stub.server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.ot24.stub.shadows.ShadowSofiaJni;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiState {

	public static class User {
		public String uid, phone, country = "CN", pwd, sipPwd, pushPwd, token;
		public String packageName = "标准资费";
		public BigDecimal balance;
		public int point;
		final Set<String> guids = new HashSet<String>();
	}

	public static class Message {
		public int id;
		public String owner, from, to, title, body, time, read;
	}

	static class Card {
		String pwd, usedBy;
		BigDecimal value;
	}

	public static class Order {
		public String id, uid, channel, paylistId, status = "pending";
		public BigDecimal amount;
	}

	public static class Call {
		public String callnum, uid, caller, called, type;
		public BigDecimal rate;
		public long started;
	}

	/** Where the login block sends the SIP and push clients. */
	public String sipAddress = "127.0.0.1:5060";
	public String pushAddress = "tcp://127.0.0.1:1883";
	/** What app/update reports as the latest version and its download page ("" = none). */
	public String latestVersion = "1.7.28";
	public String updateUrl = "";
	/** Balance a new account starts with. */
	public BigDecimal openingBalance = new BigDecimal("5.00");
	/** The analytics mask sent as ctx.ctl.log: bit ordinal-1 of every event the app logs. */
	public int logMask = (1 << 20) - 1;
	final String prefVersion = "1";

	public final Map<String, User> users = new LinkedHashMap<String, User>();
	public final Map<String, String> sessions = new LinkedHashMap<String, String>();
	public final List<Message> messages = new ArrayList<Message>();
	public final Map<String, Call> calls = new LinkedHashMap<String, Call>();
	public final List<String> uploadedLogs = new ArrayList<String>();
	public final List<String> debugLogs = new ArrayList<String>();
	final Map<String, String[]> smsCodes = new LinkedHashMap<String, String[]>();
	final Map<String, Card> cards = new LinkedHashMap<String, Card>();
	public final Map<String, Order> orders = new LinkedHashMap<String, Order>();
	final Map<String, JSONObject> replayed = new LinkedHashMap<String, JSONObject>();
	final String payListVersion = "1";
	final SecureRandom random = new SecureRandom();
	int nextUid = 100001, nextMsgId = 1, nextCall = 1, nextOrder = 1;

	public ApiState() {
		for (int i = 1; i <= 5; i++) {
			addCard("880000000" + i, "12345" + i, i <= 3 ? "50" : "100");
		}
	}

	public void addCard(String serial, String pwd, String value) {
		Card c = new Card();
		c.pwd = pwd;
		c.value = new BigDecimal(value);
		cards.put(serial, c);
		log("prepaid card " + serial + " / " + pwd + " = " + value + "元");
	}

	static void log(String s) {
		System.out.println("[api-server] " + s);
	}

	static JSONObject error(String code, String reason) {
		try {
			return new JSONObject().put("error",
					new JSONObject().put("code", code).put("reason", reason).put("url", ""));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A failed request: the reply is this error envelope. */
	static class Refusal extends Exception {
		final String code;

		Refusal(String code, String reason) {
			super(reason);
			this.code = code;
		}
	}

	/** The reply to one request. */
	JSONObject answer(String path, JSONObject req, String host) throws JSONException {
		JSONObject param = req.optJSONObject("param");
		if (param == null) {
			param = new JSONObject();
		}
		User me = identify(req);
		String replayKey = (me == null ? "" : me.uid) + "/" + path + "/" + req.optString("serial");
		boolean once = path.equals("pay/card") || path.equals("message/send");
		if (once && replayed.containsKey(replayKey)) {
			return replayed.get(replayKey);
		}
		JSONObject data = new JSONObject();
		JSONObject ctx = new JSONObject();
		User current = me;
		try {
			switch (path) {
			case "reg/auto":
				current = regAuto(param, data);
				break;
			case "mobile/verify":
				mobileVerify(param, data);
				break;
			case "mobile/confirm":
				current = mobileConfirm(param, data);
				break;
			case "login/hand":
				current = loginHand(param, data);
				break;
			case "pwd/find":
				pwdFind(param, data);
				break;
			case "app/update":
				ctx.put("app", new JSONObject().put("ver", latestVersion).put("hint", "").put("url", updateUrl));
				break;
			case "log/upload":
				uploadedLogs.add(param.optString("package"));
				break;
			default:
				if (me == null) {
					throw new Refusal("103", "登录已过期，请重新登录");
				}
				answerUser(me, path, param, data, host);
			}
		} catch (Refusal r) {
			return error(r.code, r.getMessage());
		}
		JSONObject ver = req.optJSONObject("ctx") == null ? null : req.optJSONObject("ctx").optJSONObject("ver");
		if (ver == null || !payListVersion.equals(ver.optString("paylist"))) {
			ctx.put("paylist", payList());
		}
		if (ver == null || !prefVersion.equals(ver.optString("prefver"))) {
			ctx.put("activity", new JSONObject().put("prefver",
					new JSONObject().put("url", "http://" + host + "/page/prefer").put("ver", prefVersion)));
		}
		ctx.put("ad", new JSONObject().put("url", "http://" + host + "/page/about"));
		ctx.put("ctl", new JSONObject().put("log", "" + logMask));
		if (current != null) {
			JSONObject msg = newMessages(current, ver == null ? 0 : toInt(ver.optString("msgver")));
			if (msg != null) {
				ctx.put("msg", msg);
			}
		}
		JSONObject reply = new JSONObject().put("data", data).put("ctx", ctx);
		if (once) {
			replayed.put(replayKey, reply);
		}
		return reply;
	}

	/** ctx.acc uid and pwd when they name an account, else the session. */
	User identify(JSONObject req) {
		JSONObject ctx = req.optJSONObject("ctx");
		JSONObject acc = ctx == null ? null : ctx.optJSONObject("acc");
		if (acc != null) {
			User u = users.get(acc.optString("uid"));
			if (u != null && u.pwd.equals(acc.optString("pwd"))) {
				return u;
			}
		}
		String uid = sessions.get(req.optString("session"));
		return uid == null ? null : users.get(uid);
	}

	void answerUser(User me, String path, JSONObject param, JSONObject data, String host)
			throws JSONException, Refusal {
		switch (path) {
		case "login/auto":
			data.put("msg", "");
			loginBlock(me, data);
			break;
		case "user/get":
			data.put("balance", money(me.balance)).put("point", "" + me.point).put("sum", me.packageName)
					.put("unit", "元").put("amount", "0").put("vip", new JSONObject().put("grade", "0")
							.put("viplimit", "").put("vipnum", new JSONArray()));
			break;
		case "message/send": {
			String body = param.optString("msg");
			if (body.trim().isEmpty()) {
				throw new Refusal("206", "消息内容不能为空");
			}
			String to = param.optString("to", "10000");
			addMessage(me.uid, me.uid, to, param.optString("title"), body, "1");
			addMessage(me.uid, to, me.uid, "", "您好，客服已收到您的留言：“" + body + "”，我们会尽快答复。", "0");
			break;
		}
		case "message/log": {
			int before = toInt(param.optString("msgid"));
			List<Message> older = new ArrayList<Message>();
			for (int i = messages.size() - 1; i >= 0 && older.size() < 20; i--) {
				Message m = messages.get(i);
				if (m.owner.equals(me.uid) && (before <= 0 || m.id < before)) {
					older.add(0, m);
				}
			}
			JSONArray content = new JSONArray();
			for (Message m : older) {
				content.put(item(m));
			}
			data.put("content", content);
			break;
		}
		case "message/asread": {
			JSONArray ids = param.optJSONArray("msgid");
			for (int i = 0; ids != null && i < ids.length(); i++) {
				for (Message m : messages) {
					if (m.owner.equals(me.uid) && String.valueOf(m.id).equals(ids.optString(i))) {
						m.read = "1";
					}
				}
			}
			break;
		}
		case "call/pstn":
		case "call/sip":
			placeCalls(me, path.equals("call/sip"), param, data);
			break;
		case "pay/card":
			payCard(me, param, data);
			break;
		case "pay/yeepay/bankcard":
			data.put("available", "http://" + host + "/sim/pay?order=" + newOrder(me, "yeepay", param).id);
			break;
		case "pay/alipay": {
			Order o = newOrder(me, "alipay", param);
			String info = "partner=\"t2f\"&out_trade_no=\"" + o.id + "\"&subject=\"" + param.optString("subject")
					+ "\"&body=\"" + param.optString("body") + "\"&total_fee=\"" + o.amount + "\"";
			data.put("payinfo", Base64.getEncoder().encodeToString(info.getBytes(StandardCharsets.UTF_8)))
					.put("msg", "");
			break;
		}
		case "pay/wx/app": {
			Order o = newOrder(me, "wx", param);
			String nonce = Long.toHexString(random.nextLong());
			String time = "" + System.currentTimeMillis() / 1000;
			data.put("prepayid", "wx" + o.id).put("noncestr", nonce).put("timestamp", time)
					.put("sign", md5("noncestr=" + nonce + "&prepayid=wx" + o.id + "&timestamp=" + time));
			break;
		}
		case "pay/unionpay":
			data.put("tn", newOrder(me, "unionpay", param).id);
			break;
		default:
			throw new Refusal("100", "未知接口：" + path);
		}
	}

	User regAuto(JSONObject param, JSONObject data) throws JSONException, Refusal {
		String guid = param.optString("guid");
		String num = param.optString("num");
		User u = null;
		for (User x : users.values()) {
			if (!guid.isEmpty() && x.guids.contains(guid)) {
				u = x;
			}
		}
		User owner = num.isEmpty() ? null : byPhone(num);
		if (owner != null && owner != u) {
			throw new Refusal("302", "您已注册T2F，请先登录");
		}
		if (u == null) {
			u = newUser(num, param.optString("country", "CN"), randomDigits(6));
			u.guids.add(guid);
		}
		data.put("msg", "注册成功");
		loginBlock(u, data);
		return u;
	}

	void mobileVerify(JSONObject param, JSONObject data) throws JSONException, Refusal {
		String num = param.optString("num").trim();
		if (num.isEmpty()) {
			throw new Refusal("204", "请输入手机号码");
		}
		if (byPhone(num) != null) {
			throw new Refusal("201", "该号码已注册，请直接登录");
		}
		String code = randomDigits(6);
		smsCodes.put(num, new String[] { code, "" + (System.currentTimeMillis() + 10 * 60 * 1000) });
		log("SMS to " + num + ": 【T2F】您的验证码是" + code + "，10分钟内有效。");
		data.put("msg", "验证码已发送").put("verify", "1");
	}

	User mobileConfirm(JSONObject param, JSONObject data) throws JSONException, Refusal {
		String num = param.optString("num").trim();
		String[] code = smsCodes.get(num);
		if (code == null || Long.parseLong(code[1]) < System.currentTimeMillis()
				|| !code[0].equals(param.optString("passwd"))) {
			throw new Refusal("202", "验证码错误或已过期");
		}
		if (byPhone(num) != null) {
			throw new Refusal("201", "该号码已注册，请直接登录");
		}
		smsCodes.remove(num);
		User u = newUser(num, param.optString("country", "CN"), code[0]);
		data.put("msg", "注册成功");
		loginBlock(u, data);
		return u;
	}

	User loginHand(JSONObject param, JSONObject data) throws JSONException, Refusal {
		String account = param.optString("account").trim();
		User u = byPhone(account);
		if (u == null) {
			u = users.get(account);
		}
		if (u == null) {
			throw new Refusal("110", "账号不存在");
		}
		if (!u.pwd.equals(param.optString("passwd"))) {
			throw new Refusal("110", "密码错误");
		}
		data.put("msg", "欢迎回来");
		loginBlock(u, data);
		return u;
	}

	void pwdFind(JSONObject param, JSONObject data) throws JSONException, Refusal {
		String num = param.optString("num").trim();
		User u = byPhone(num);
		if (u == null) {
			throw new Refusal("110", "该号码未注册");
		}
		log("SMS to " + num + ": 【T2F】您的账号" + u.uid + "的密码是" + u.pwd + "。");
		data.put("msg", "密码已发送到您的手机");
	}

	void placeCalls(User me, boolean sip, JSONObject param, JSONObject data) throws JSONException {
		JSONArray called = param.optJSONArray("called");
		JSONArray out = new JSONArray();
		Set<String> seen = new HashSet<String>();
		boolean placed = false;
		for (int i = 0; called != null && i < called.length(); i++) {
			String phone = called.optString(i);
			BigDecimal rate = phone.startsWith("00") || phone.startsWith("+") ? new BigDecimal("0.50")
					: new BigDecimal("0.10");
			String state;
			String callnum = "";
			if (!phone.matches("\\+?[0-9]{3,20}")) {
				state = sip ? "516" : "511";
				rate = BigDecimal.ZERO;
			} else if (!seen.add(phone)) {
				state = "512";
				rate = BigDecimal.ZERO;
			} else if (me.balance.compareTo(BigDecimal.ZERO) <= 0) {
				state = "514";
				rate = BigDecimal.ZERO;
			} else {
				state = sip ? "258" : "257";
				Call c = new Call();
				c.callnum = callnum = "" + nextCall++;
				c.uid = me.uid;
				c.caller = param.optString("caller");
				c.called = phone;
				c.type = sip ? "sip" : "pstn";
				c.rate = rate;
				c.started = System.currentTimeMillis();
				calls.put(c.callnum, c);
				placed = true;
			}
			out.put(new JSONObject().put("phone", phone).put("state", state).put("callnum", callnum)
					.put("rate", money(rate)));
		}
		data.put("isask", 0).put("package", me.packageName).put("caller", new JSONObject().put("rate", "0"))
				.put("called", out);
		if (sip && "multi".equals(param.optString("calltype")) && placed) {
			ringBack();
		}
	}

	/**
	 * The server's part in a multi-party SIP call: shortly after the reply, the SIP server (the SIP
	 * stand-in in this process) calls the client from 8001 and joins the placed calls to that leg.
	 */
	static void ringBack() {
		new Thread(() -> {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				return;
			}
			ShadowSofiaJni.incomingCall("8001");
		}, "sip-ring-back").start();
	}

	void payCard(User me, JSONObject param, JSONObject data) throws JSONException, Refusal {
		Card c = cards.get(param.optString("num").trim());
		if (c == null || !c.pwd.equals(param.optString("pwd").trim())) {
			throw new Refusal("401", "卡号或密码错误");
		}
		if (c.usedBy != null) {
			throw new Refusal("402", "该卡已被使用");
		}
		c.usedBy = me.uid;
		me.balance = me.balance.add(c.value);
		data.put("msg", "充值成功，到账" + c.value.stripTrailingZeros().toPlainString() + "元");
	}

	Order newOrder(User me, String channel, JSONObject param) throws Refusal {
		Order o = new Order();
		try {
			o.amount = new BigDecimal(param.optString("amount").trim());
		} catch (NumberFormatException e) {
			throw new Refusal("403", "金额无效");
		}
		if (o.amount.signum() <= 0) {
			throw new Refusal("403", "金额无效");
		}
		o.id = "" + (System.currentTimeMillis() / 1000) + nextOrder++;
		o.uid = me.uid;
		o.channel = channel;
		o.paylistId = param.optString("paylistid");
		orders.put(o.id, o);
		log("order " + o.id + " (" + channel + ") " + o.amount + "元 for " + me.uid);
		return o;
	}

	/** The page a bank-card order's link opens: no payment can be made here, the order stays pending. */
	String simulatePayment(String query) {
		String id = query == null ? "" : query.replaceAll(".*order=([^&]*).*", "$1");
		Order o;
		synchronized (this) {
			o = orders.get(id);
		}
		return page(o == null ? "订单不存在" : "订单" + o.id + "（" + o.amount + "元）待支付：此页面不能付款");
	}

	/** The pages the replies point at: new offers (ctx.activity.prefver.url) and about us (ctx.ad.url). */
	String webPage(String path) {
		return page(path.equals("page/prefer") ? "最新优惠：充100元送20元话费"
				: path.equals("page/about") ? "关于我们：T2F网络电话，省钱打电话" : "页面不存在");
	}

	static String page(String text) {
		return "<html><head><meta charset=\"utf-8\"></head><body><h3>" + text + "</h3></body></html>";
	}

	User newUser(String phone, String country, String pwd) {
		User u = new User();
		u.uid = "" + nextUid++;
		u.phone = phone;
		u.country = country;
		u.pwd = pwd;
		u.sipPwd = randomDigits(8);
		u.pushPwd = randomDigits(8);
		u.token = UUID.randomUUID().toString();
		u.balance = openingBalance;
		users.put(u.uid, u);
		addMessage(u.uid, "10000", u.uid, "", "欢迎使用T2F！有问题请在这里给客服留言。", "0");
		log("new account " + u.uid + " phone=" + phone + " password=" + pwd);
		return u;
	}

	void loginBlock(User u, JSONObject data) throws JSONException {
		String session = Long.toHexString(random.nextLong());
		sessions.put(session, u.uid);
		data.put("sessionid", session).put("exist", "1")
				.put("user", new JSONObject().put("uid", u.uid).put("pwd", u.pwd).put("num", u.phone)
						.put("vip", "0").put("unit", "元"))
				.put("sip", new JSONObject().put("ip", sipAddress).put("id", u.uid).put("pwd", u.sipPwd))
				.put("push", new JSONObject().put("ip", pushAddress).put("id", u.uid).put("pwd", u.pushPwd)
						.put("token", u.token).put("topic", "u/" + u.uid));
	}

	User byPhone(String phone) {
		for (User u : users.values()) {
			if (!phone.isEmpty() && phone.equals(u.phone)) {
				return u;
			}
		}
		return null;
	}

	/** A message for uid's conversation; it reaches the app in the next reply's ctx.msg. */
	public Message addMessage(String owner, String from, String to, String title, String body, String read) {
		Message m = new Message();
		m.id = nextMsgId++;
		m.owner = owner;
		m.from = from;
		m.to = to;
		m.title = title;
		m.body = body;
		m.read = read;
		m.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		messages.add(m);
		return m;
	}

	JSONObject newMessages(User u, int after) throws JSONException {
		JSONArray content = new JSONArray();
		int max = 0;
		for (Message m : messages) {
			if (m.owner.equals(u.uid)) {
				max = Math.max(max, m.id);
				if (m.id > after) {
					content.put(item(m));
				}
			}
		}
		return content.length() == 0 ? null : new JSONObject().put("ver", "" + max).put("content", content);
	}

	static JSONObject item(Message m) throws JSONException {
		return new JSONObject().put("i", "" + m.id).put("t", m.title).put("h", "").put("b", m.body)
				.put("w", m.time).put("e", "").put("r", m.read).put("from", m.from).put("to", m.to);
	}

	JSONObject payList() throws JSONException {
		JSONArray normal = new JSONArray();
		for (String money : new String[] { "50", "100", "200" }) {
			normal.put(new JSONObject().put("type", "0").put("title", "充" + money + "元到帐<b>" + money + "</b>元")
					.put("money", money).put("id", "p" + money));
		}
		JSONObject group = new JSONObject().put("url", "").put("msg", "").put("hot", new JSONArray())
				.put("normal", normal).put("limit", new JSONArray());
		return new JSONObject().put("ver", payListVersion).put("0", group);
	}

	static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	static String money(BigDecimal v) {
		return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	String randomDigits(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
