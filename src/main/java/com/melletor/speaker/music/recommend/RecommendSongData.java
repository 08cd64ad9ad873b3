/*
 * Holds the parsed reply of a song sheet listing: a list of sheet entries, each with an id, cover
 * URL, name, song count as text, issue time and description. Only getters are defined, so nothing
 * in this code writes the fields.
 */
package com.melletor.speaker.music.recommend;

import java.util.List;

/**
 * Reply of /api/songshee/list: song sheets (recommended or on-demand).
 */
public class RecommendSongData {

    /**
     * Stays null until set, and getData returns it as it is, with no empty-list default.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String coverurl;
        private String name;
        /**
         * Number of songs, shown as text.
         */
        private String total;
        private String issuetime;
        private String description;

        public int getId() {
            return id;
        }

        public String getCoverurl() {
            return coverurl;
        }

        public String getName() {
            return name;
        }

        public String getTotal() {
            return total;
        }

        public String getIssuetime() {
            return issuetime;
        }

        public String getDescription() {
            return description;
        }
    }
}
