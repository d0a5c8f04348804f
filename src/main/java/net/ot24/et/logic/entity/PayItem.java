package net.ot24.et.logic.entity;

import java.io.Serializable;
import java.text.DecimalFormat;

import net.ot24.et.db.annotation.sqlite.Id;
import net.ot24.et.db.annotation.sqlite.Property;
import net.ot24.et.db.annotation.sqlite.Table;

/**
 * 充值优惠项 of the pay list: type is "hot", "normal" or "limit", jumpType the way it is paid,
 * usertype the group ("0" new users, "1" old users), lifetime the seconds left of a limit item.
 */
@Table(name = "PayItem")
public class PayItem implements Serializable {
	private static final long serialVersionUID = 1L;

	@Id(column = "id")
	private int id;

	@Property(column = "type")
	private String type;

	@Property(column = "jumpType")
	private String jumpType;

	@Property(column = "title")
	private String title;

	@Property(column = "money")
	private double money;

	@Property(column = "usertype")
	private String usertype;

	@Property(column = "hot")
	private boolean hot;

	@Property(column = "itemId")
	private String itemId;

	@Property(column = "lifetime")
	private String lifetime;

	public PayItem() {
	}

	public PayItem(boolean hot, String title, double money) {
		this.hot = hot;
		this.type = hot ? "hot" : "normal";
		this.title = title;
		this.money = money;
	}

	/** The amount as shown, without trailing zeros: 50.0 shows "50", 0.02 shows "0.02". */
	public String getMoneyShow() {
		return new DecimalFormat("0.##").format(money);
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setJumpType(String jumpType) {
		this.jumpType = jumpType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}

	public void setHot(boolean hot) {
		this.hot = hot;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getLifetime() {
		return lifetime;
	}

	public void setLifetime(String lifetime) {
		this.lifetime = lifetime;
	}
}
