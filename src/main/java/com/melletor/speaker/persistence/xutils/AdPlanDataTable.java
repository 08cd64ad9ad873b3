/*
 * Row mapping for the adplan_info table via xUtils annotations. XUtilsSQLite keeps this table to
 * one row, creating it with id "0" and later updating scheId and scheData in place.
 */
package com.melletor.speaker.persistence.xutils;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "adplan_info")
public class AdPlanDataTable {

    @Column(name = "scheId")
    private String scheId;

    @Column(name = "scheData")
    private String scheData;

    /**
     * Primary key, declared NOT NULL and flagged for generation by xUtils.
     */
    @Column(name = "id", isId = true, autoGen = true, property = "NOT NULL")
    private String id;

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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
