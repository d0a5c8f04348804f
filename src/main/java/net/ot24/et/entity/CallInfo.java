package net.ot24.et.entity;

import java.util.Date;

import net.ot24.et.db.annotation.sqlite.Id;
import net.ot24.et.db.annotation.sqlite.Property;
import net.ot24.et.db.annotation.sqlite.Table;

/**
 * Traffic samples of one call, saved by CallStats.
 */
@Table(name = "CallInfo")
public class CallInfo {
    @Id(column = "id")
    private int id;
    @Property(column = "saveDate")
    private Date saveDate;
    @Property(column = "flowTwoMin")
    private String flowTwoMin;
    @Property(column = "flowSec")
    private int flowSec;

    public void setSaveDate(Date saveDate) {
        this.saveDate = saveDate;
    }

    public void setFlowTwoMin(String flowTwoMin) {
        this.flowTwoMin = flowTwoMin;
    }

    public void setFlowSec(int flowSec) {
        this.flowSec = flowSec;
    }
}
