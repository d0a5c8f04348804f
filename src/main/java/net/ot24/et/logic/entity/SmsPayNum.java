package net.ot24.et.logic.entity;

import net.ot24.et.db.annotation.sqlite.Id;
import net.ot24.et.db.annotation.sqlite.Property;
import net.ot24.et.db.annotation.sqlite.Table;

/**
 * One number (and its text) that a short-message payment of a type is sent to.
 */
@Table(name = "SmsPayNum")
public class SmsPayNum {
	@Id(column = "id")
	private int id;

	@Property(column = "type")
	private String type;

	@Property(column = "idx")
	private String index;

	@Property(column = "num")
	private String num;

	@Property(column = "msg")
	private String msg;

	public SmsPayNum() {
	}

	public SmsPayNum(String type, String index, String num, String msg) {
		this.type = type;
		this.index = index;
		this.num = num;
		this.msg = msg;
	}
}
