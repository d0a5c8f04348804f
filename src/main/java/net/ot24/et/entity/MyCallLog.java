package net.ot24.et.entity;

import java.util.Date;

import net.ot24.et.db.annotation.sqlite.Id;
import net.ot24.et.db.annotation.sqlite.Property;
import net.ot24.et.db.annotation.sqlite.Table;

/**
 * One entry of the app's own call log: the number (several joined by ','), the record type, the
 * contact name, when the call was made and how many seconds it lasted.
 */
@Table(name = "MyCallLog")
public class MyCallLog {
    @Id(column = "id")
    private int id;
    @Property(column = "phone")
    private String phone;
    @Property(column = "type")
    private int type;
    @Property(column = "name")
    private String name;
    @Property(column = "date")
    private Date date;
    @Property(column = "duration")
    private int duration;

    public MyCallLog() {
    }

    public MyCallLog(String phone, int type, String name, Date date, int duration) {
        this.phone = phone;
        this.type = type;
        this.name = name;
        this.date = date;
        this.duration = duration;
    }

    public int getId() {
        return id;
    }

    public String getPhone() {
        return phone;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getDate() {
        return date;
    }

    public int getDuration() {
        return duration;
    }
}
