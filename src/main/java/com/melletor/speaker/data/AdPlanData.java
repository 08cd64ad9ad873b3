/*
 * Holds the parsed ad plan reply: one DataBean with the plan id, its date range and parallel lists
 * in which index i of every list describes the same schedule. DownloadTask reads only adUrls from
 * it, splitting each entry on ";" to queue media downloads. Every other list is exposed read-only
 * through getters.
 */
package com.melletor.speaker.data;

import java.util.List;

/**
 * Reply of /api/terminal/adplan. The lists run in parallel, one entry per ad schedule; each entry
 * of adUrls, adinfoIds and adinfoNames is itself a ";"-joined list. id "0" stops the ads.
 */
public class AdPlanData {

    /**
     * Null when the reply carries no data object; DownloadTask checks this before it reads adUrls.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String startDate;
        private String endDate;
        private List<String> cycleTypes;
        private List<String> startTimes;
        private List<String> endTimes;
        private List<String> playModels;
        private List<String> musicNums;
        private List<String> adinfoIds;
        private List<String> adinfoNames;
        /**
         * Each entry holds the URLs of one schedule; "u1;u2" queues two files, and an empty entry
         * is skipped by DownloadTask.
         */
        private List<String> adUrls;
        private List<String> scheIds;

        public String getId() {
            return id;
        }

        public String getStartDate() {
            return startDate;
        }

        public String getEndDate() {
            return endDate;
        }

        public List<String> getCycleTypes() {
            return cycleTypes;
        }

        public List<String> getStartTimes() {
            return startTimes;
        }

        public List<String> getEndTimes() {
            return endTimes;
        }

        public List<String> getPlayModels() {
            return playModels;
        }

        public List<String> getMusicNums() {
            return musicNums;
        }

        public List<String> getAdinfoIds() {
            return adinfoIds;
        }

        public List<String> getAdinfoNames() {
            return adinfoNames;
        }

        public List<String> getAdUrls() {
            return adUrls;
        }

        public List<String> getScheIds() {
            return scheIds;
        }
    }
}
