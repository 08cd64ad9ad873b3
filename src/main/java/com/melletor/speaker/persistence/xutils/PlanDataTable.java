/*
 * Row mapping for plan_info, holding one schedule per row; XUtilsSQLite appends rows without
 * setting id and looks them up by scheId.
 */
package com.melletor.speaker.persistence.xutils;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "plan_info")
public class PlanDataTable {

    /**
     * Left unset on insert, unlike in the single-row tables.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private String id;

    @Column(name = "scheId")
    private String scheId;

    @Column(name = "scheData")
    private String scheData;

    public String getScheId() {
        return scheId;
    }

    public void setScheId(String scheId) {
        this.scheId = scheId;
    }

    public String getScheData() {
        return scheData;
    }

    public void setScheData(String scheData) {
        this.scheData = scheData;
    }

    @Override
    public String toString() {
        // Leaves out id, so two rows with equal schedule fields print the same.
        return "scheId:"+scheId+";scheData:"+scheData;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
