/*
 * Holds the activation code reply: one DataBean with the customisation text, user id and pay
 * object, all strings and read-only after parsing. data is null when the reply omits it.
 */
package com.melletor.speaker.main.login;

/**
 * Reply of /api/terminal/userinfo for an activation code.
 */
public class PlanningCodeData {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String customize;
        private String userid;
        private String payobject;

        public String getCustomize() {
            return customize;
        }

        public String getUserid() {
            return userid;
        }

        public String getPayobject() {
            return payobject;
        }
    }
}
