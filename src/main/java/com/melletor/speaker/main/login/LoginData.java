package com.melletor.speaker.main.login;

import java.util.List;

/**
 * Reply of /api/terminal/find: the shops of a user, offered by name in LoginActivity.
 */
public class LoginData {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
