package net.ot24.et.logic.entity;

import net.ot24.et.db.annotation.sqlite.Id;
import net.ot24.et.db.annotation.sqlite.Property;
import net.ot24.et.db.annotation.sqlite.Table;

/**
 * 短信支付提示 of one type ("reg", "firstcall", "balance").
 */
@Table(name = "SmsPayData")
public class SmsPayData {
	@Id(column = "id")
	private int id;

	@Property(column = "type")
	private String type;

	@Property(column = "action")
	private String action;

	@Property(column = "condition")
	private String condition;

	@Property(column = "title")
	private String title;

	@Property(column = "body")
	private String body;

	public SmsPayData() {
	}

	public SmsPayData(String type, String action, String condition, String title, String body) {
		this.type = type;
		this.action = action;
		this.condition = condition;
		this.title = title;
		this.body = body;
	}
}
