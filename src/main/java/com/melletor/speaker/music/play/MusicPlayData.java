package com.melletor.speaker.music.play;

/**
 * One song row of a schedule tab; selectState marks the song that is playing.
 */
public class MusicPlayData {

    private String musicName;
    private String musicUrl;
    private boolean selectState;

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

    public boolean isSelectState() {
        return selectState;
    }

    public void setSelectState(boolean selectState) {
        this.selectState = selectState;
    }
}
