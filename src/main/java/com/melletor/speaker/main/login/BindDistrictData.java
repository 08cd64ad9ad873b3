/*
 * Holds the group list reply as DataBean entries, each with a numeric id and a group name.
 * setGroupName and the no-arg constructor let entries be built or renamed in code, while id stays
 * read-only.
 */
package com.melletor.speaker.main.login;

import java.util.List;

/**
 * Reply of /api/group/listByTerminalId: the groups (shop areas) a terminal can join.
 */
public class BindDistrictData {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String groupName;

        public DataBean() {
        }

        public int getId() {
            return id;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }
    }
}
