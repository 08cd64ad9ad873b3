package com.melletor.speaker.main;

/**
 * Paid/trial state sent with message 2018: state is expStatus ("1".."6"), date the expiry time in
 * epoch seconds as text.
 */
public class ExpStateData {

    private String state;
    private String date;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
