/*
 * Maps one backed-up contact row (name, phone, checksum, owner uid) to the ContactBackup table and
 * turns it into upload JSON. The checksum is a CRC32 of the name followed by the phone, stored in
 * decimal; the two-argument constructor and getCRC compute it the same way, so a fresh getCRC
 * result can be compared with a stored crcver to detect changes.
 */
package net.ot24.et.logic.entity;

import java.util.zip.CRC32;

import net.ot24.et.App;
import net.ot24.et.db.annotation.sqlite.Id;
import net.ot24.et.db.annotation.sqlite.Property;
import net.ot24.et.db.annotation.sqlite.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name="ContactBackup")
public class ContactBackup {
	
	@Id(column = "id")
	private int id;
	
	@Property( column = "name")
	private String name;
	
	@Property( column = "phone")
	private String phone;
	
	//姓名+电话crc值
	@Property( column = "crcver")
	private String crcver;
	
	@Property( column = "userid")
	private String userid;
	
	public ContactBackup(){}
	
	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getCrcver() {
		return crcver;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setCrcver(String crcver) {
		this.crcver = crcver;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	/**
	 * Bytes come from getBytes() in the platform default charset; for name "Al" and phone "123"
	 * the CRC covers "Al123", and getValue() is never negative. A null name or phone is
	 * concatenated as the text "null". The owner uid is read from the user record on every
	 * construction.
	 */
	public ContactBackup(String name,String phone){
		CRC32 crc32 = new CRC32();
		this.name = name;
		this.phone = phone;
		crc32.update((this.name + this.phone).getBytes());
		this.crcver = crc32.getValue() +"";
		this.userid = User.getFromDB().getUid();
	}
	
	public JSONObject toJsonObject(){
		JSONObject cont = new JSONObject();
		try {
			cont.put("ver", this.crcver);
			cont.put("phone", this.phone);
			cont.put("name", this.name);
			cont.put("mobile", this.phone);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return cont;
	}
	
	// 创建一条具体的联系记录
	public static JSONObject createContactItem(String name,String phone){
		// Builds the same four keys as toJsonObject, with the phone repeated under "mobile"; on a
		// JSONException the partly filled object is still returned.
		JSONObject cont = new JSONObject();
		ContactBackup cb = new ContactBackup(name,phone);
		try {
			cont.put("ver", cb.crcver);
			cont.put("phone", cb.phone);
			cont.put("name", cb.name);
			cont.put("mobile", cb.phone);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return cont;
	}
	
	// 保存联系人到数据库
	public static void saveContactToDB(String contName,String phone){
		ContactBackup cb = new ContactBackup(contName,phone);
		App.db.save(cb);
	}
	
	public static String getCRC(String name,String phone){
		CRC32 crc32 = new CRC32();
		crc32.update((name + phone).getBytes());
		return crc32.getValue() +"";
	}	
	
}
