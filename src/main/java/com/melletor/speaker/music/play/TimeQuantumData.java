package com.melletor.speaker.music.play;

/**
 * One schedule tab of the play screen: its time range label ("08:30-17:00") and schedule id.
 */
public class TimeQuantumData {

    private String timeQuantum;
    private String scheId;

    public String getTimeQuantum() {
        return timeQuantum;
    }

    public void setTimeQuantum(String timeQuantum) {
        this.timeQuantum = timeQuantum;
    }

    public String getScheId() {
        return scheId;
    }

    public void setScheId(String scheId) {
        this.scheId = scheId;
    }
}
