/*
 * Models one schedule's song list as Gson parses it from a schedule JSON string, and DownloadTask
 * queues each musicUrl for download. DataBean is also an XBanner item whose banner URL is the song
 * URL. Its setters and no-arg constructor let entries be built in code as well as parsed.
 */
package com.melletor.speaker.data;

import com.stx.xhb.androidx.entity.BaseBannerInfo;

import java.util.List;

/**
 * The songs of one schedule, stored per scheId in PlanDataTable.
 */
public class ScheIdData {

    /**
     * Null when the JSON has no data array; DownloadTask returns early in that case.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements BaseBannerInfo {
        private String id;
        private String musicName;
        private String musicUrl;

        public DataBean() {
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getMusicName() {
            return musicName;
        }

        public void setMusicName(String musicName) {
            this.musicName = musicName;
        }

        public String getMusicUrl() {
            return musicUrl;
        }

        public void setMusicUrl(String musicUrl) {
            this.musicUrl = musicUrl;
        }

        @Override
        public Object getXBannerUrl() {
            return musicUrl;
        }
    }
}
