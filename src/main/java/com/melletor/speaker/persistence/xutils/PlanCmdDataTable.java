/*
 * Row mapping for the playCmd_info table, with the same three columns as the ad-plan table: a
 * schedule id, its data string and a generated id key.
 */
package com.melletor.speaker.persistence.xutils;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "playCmd_info")
public class PlanCmdDataTable {

    @Column(name = "scheId")
    private String scheId;

    @Column(name = "scheData")
    private String scheData;

    /**
     * Declared NOT NULL and flagged for generation by xUtils.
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
