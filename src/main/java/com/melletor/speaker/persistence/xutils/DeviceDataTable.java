/*
 * Row mapping for the device_info table, whose string columns hold device state. XUtilsSQLite
 * keeps one row, saved with id "0", and updates or blanks each column on its own by name.
 */
package com.melletor.speaker.persistence.xutils;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "device_info")
public class DeviceDataTable {

    @Column(name = "data")
    private String data;

    @Column(name = "trs")
    private String trs;

    @Column(name = "fileinfo")
    private String fileinfo;

    @Column(name = "plan")
    private String plan;

    /**
     * The column name is adPlan, so updates by KeyValue must use that exact casing.
     */
    @Column(name = "adPlan")
    private String adPlan;

    @Column(name = "playCmd")
    private String playCmd;

    /**
     * This key is what the id "0" filter in the XUtilsSQLite updates matches against.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private String id;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getTrs() {
        return trs;
    }

    public void setTrs(String trs) {
        this.trs = trs;
    }

    public String getFileinfo() {
        return fileinfo;
    }

    public void setFileinfo(String fileinfo) {
        this.fileinfo = fileinfo;
    }

    public String getPlan() {
        return plan;
    }

    public void setPlan(String plan) {
        this.plan = plan;
    }

    public String getAdPlan() {
        return adPlan;
    }

    public void setAdPlan(String adPlan) {
        this.adPlan = adPlan;
    }

    public String getPlayCmd() {
        return playCmd;
    }

    public void setPlayCmd(String playCmd) {
        this.playCmd = playCmd;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        // Lists every column, id first, for log output; null fields print as the text null.
        return "id:"+id+";data:"+data+";trs:"+trs+";fileinfo:"+fileinfo+";plan:"+plan+";adPlan:"+adPlan+";playCmd:"+playCmd;
    }
}
