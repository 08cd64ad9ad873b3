/*
 * Holds the push list reply as DataBean entries, each with a data id, a type, and a play name and
 * URL, kept in the order they arrive.
 */
package com.melletor.speaker.data;

import java.util.List;

/**
 * Reply of /api/terminal/pushlist: the items to insert into playback, in server order.
 */
public class PushListData {

    /**
     * Null when the reply omits data.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String dataId;
        private String type;
        private String playname;
        private String playurl;

        public String getDataId() {
            return dataId;
        }

        public String getType() {
            return type;
        }

        public String getPlayname() {
            return playname;
        }

        public String getPlayurl() {
            return playurl;
        }
    }
}
