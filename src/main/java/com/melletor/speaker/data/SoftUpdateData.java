package com.melletor.speaker.data;

/**
 * Reply of /api/terminal/lastversion: the newest APK and its version number.
 */
public class SoftUpdateData {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String url;
        private long versionNum;

        public String getUrl() {
            return url;
        }

        public long getVersionNum() {
            return versionNum;
        }
    }
}
