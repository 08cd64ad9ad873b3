/*
 * Holds the parsed list of songs in one sheet, each with an id, a display name and a play URL;
 * only getters are defined, so nothing here fills or changes the fields.
 */
package com.melletor.speaker.music.recommend;

import java.util.List;

/**
 * Reply of /api/songshee/songlist: the songs of one sheet.
 */
public class SpacedMenuData {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String name;
        private String url;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }
    }
}
