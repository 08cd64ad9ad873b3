package com.melletor.speaker.music.broadcast;

/**
 * One ad schedule tab (time, ";"-joined names and urls, play mode, music count, schedule id) or,
 * in BroadcastTimeFragment, one ad of it; selectState marks the ad that is playing.
 */
public class BroadcastData {

    private String name;
    private String url;
    private String mode;
    private String musicNum;
    private String time;
    private String adPlanSche;
    private boolean selectState;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getMusicNum() {
        return musicNum;
    }

    public void setMusicNum(String musicNum) {
        this.musicNum = musicNum;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAdPlanSche() {
        return adPlanSche;
    }

    public void setAdPlanSche(String adPlanSche) {
        this.adPlanSche = adPlanSche;
    }

    public boolean isSelectState() {
        return selectState;
    }

    public void setSelectState(boolean selectState) {
        this.selectState = selectState;
    }
}
