package net.ot24.et.entity;

import net.ot24.et.db.annotation.sqlite.Id;
import net.ot24.et.db.annotation.sqlite.Property;
import net.ot24.et.db.annotation.sqlite.Table;

/**
 * A number of the address book that also uses the app (isFriend is stored as 'true').
 */
@Table(name = "Friend")
public class Friend {
    @Id(column = "id")
    private int id;
    @Property(column = "phone")
    private String phone;
    @Property(column = "isFriend")
    private boolean isFriend;

    public Friend() {
    }

    public Friend(String phone, boolean isFriend) {
        this.phone = phone;
        this.isFriend = isFriend;
    }

    public String getPhone() {
        return phone;
    }
}
