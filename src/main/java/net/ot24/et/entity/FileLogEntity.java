package net.ot24.et.entity;

import java.util.Date;

import net.ot24.et.db.annotation.sqlite.Id;
import net.ot24.et.db.annotation.sqlite.Property;
import net.ot24.et.db.annotation.sqlite.Table;

/**
 * One debug log record of FileLogger, kept in its own database until uploaded.
 */
@Table(name = "FileLogEntity")
public class FileLogEntity {
    @Id(column = "id")
    private long id;
    @Property(column = "log")
    private String log;
    @Property(column = "saveTime")
    private Date saveTime;
    @Property(column = "type")
    private int type;

    public long getId() {
        return id;
    }

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public void setSaveTime(Date saveTime) {
        this.saveTime = saveTime;
    }

    public void setType(int type) {
        this.type = type;
    }
}
