package net.ot24.et.logic.entity;

import net.ot24.et.App;
import net.ot24.et.db.annotation.sqlite.Id;
import net.ot24.et.db.annotation.sqlite.Property;
import net.ot24.et.db.annotation.sqlite.Table;
import net.ot24.et.logic.db.AccountDb;

/**
 * 客服消息. One row per message of the uid it was received for; status, showTime and reply are
 * only for the message list and are not stored.
 */
@Table(name = "msg")
public class Msg {
	@Id(column = "id")
	private int id;

	@Property(column = "uid")
	private String uid;

	@Property(column = "msgid")
	private String msgid;// 服务器消息id

	@Property(column = "head")
	private String head;

	@Property(column = "body")
	private String body;

	@Property(column = "title")
	private String title;

	@Property(column = "whentime")
	private String whenTime;

	@Property(column = "extra")
	private String extra;

	@Property(column = "isread")
	private String isread = "0";

	@Property(column = "msgfrom")
	private String from;

	@Property(column = "msgto")
	private String to;

	private int status;// 0 发送成功, 1 发送中, 2 发送失败
	private boolean showTime;
	private boolean reply;
	private boolean message;

	public Msg() {
	}

	public Msg(String msgid, String head, String body, String title, String whenTime, String extra,
			String isread, String from, String to) {
		this.msgid = msgid;
		this.head = head;
		this.body = body;
		this.title = title;
		this.whenTime = whenTime;
		this.extra = extra;
		this.isread = isread;
		this.from = from;
		this.to = to;
	}

	/**
	 * 当前用户的未读消息数
	 */
	public static int getNewMsg() {
		String uid = AccountDb.getUid();
		int count = 0;
		for (Msg msg : App.db.findAllByWhere(Msg.class, "isread like '0'")) {
			if (uid.equalsIgnoreCase(msg.uid)) {
				count++;
			}
		}
		return count;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUid() {
		return uid;
	}

	public String getMsgid() {
		return msgid;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getWhenTime() {
		return whenTime;
	}

	public void setWhenTime(String whenTime) {
		this.whenTime = whenTime;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isShowTime() {
		return showTime;
	}

	public void setShowTime(boolean showTime) {
		this.showTime = showTime;
	}

	public boolean isReply() {
		return reply;
	}

	public void setReply(boolean reply) {
		this.reply = reply;
	}

	public boolean isMessage() {
		return message;
	}
}
